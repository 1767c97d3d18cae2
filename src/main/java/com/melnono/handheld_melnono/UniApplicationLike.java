package com.melnono.handheld_melnono;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.download.Downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the code asks of the application: the app-wide objects that outlive a screen.
 */
public class UniApplicationLike {
    private static UniApplicationLike instance;
    private static Handler applicationHandler;
    /** The CC downloaders of this run, by the title of their video. */
    private final Map<String, Downloader> downloaderHashMap = new ConcurrentHashMap<>();

    /**
     * Called from UniApplicationContext.onCreate. Until then getInstance() and
     * getApplicationHandler() return null.
     */
    static void init() {
        instance = new UniApplicationLike();
        // Runs posted work on the main thread, from any thread.
        applicationHandler = new Handler(Looper.getMainLooper());
    }

    public static UniApplicationLike getInstance() {
        return instance;
    }

    public static Handler getApplicationHandler() {
        return applicationHandler;
    }

    /**
     * The map itself is returned, so callers add and remove downloaders in place. A
     * ConcurrentHashMap rejects null titles and null downloaders.
     */
    public Map<String, Downloader> getDownloaderHashMap() {
        return downloaderHashMap;
    }
}
