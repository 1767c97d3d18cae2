package com.melnono.handheld_melnono;

import android.os.Handler;
import android.os.Looper;

/**
 * What the code asks of the application: the app-wide objects that outlive a screen.
 */
public class UniApplicationLike {
    private static UniApplicationLike instance;
    private static Handler applicationHandler;

    static void init() {
        instance = new UniApplicationLike();
        applicationHandler = new Handler(Looper.getMainLooper());
    }

    public static UniApplicationLike getInstance() {
        return instance;
    }

    public static Handler getApplicationHandler() {
        return applicationHandler;
    }
}
