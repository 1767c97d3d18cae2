package com.melnono.handheld_melnono.business.ztk_vod.utils;

import android.content.Context;

import com.bokecc.sdk.mobile.download.Downloader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The CC download records, by title, kept in a file of the app by saveData() and read back when the app
 * starts. Screens and worker threads share it, so every method is synchronized; the records handed out
 * are the stored objects themselves.
 */
public class DataSet {
    /**
     * Video files are named by the MD5 of the title plus this extension, so one title always maps
     * to one file.
     */
    private static final String VIDEO_EXT = ".pcm";
    private static File store;
    private static List<DownloadVideoInfo> infos = new ArrayList<>();

    /** Reads the saved records; the app calls it once it starts. */
    public static synchronized void init(Context context) {
        store = new File(context.getFilesDir(), "cc_downloads.json");
        // The list is reset first, so calling init again does not double the records.
        infos = new ArrayList<>();
        // A missing file throws FileNotFoundException, an IOException, so the list stays empty.
        try (Reader reader = new FileReader(store)) {
            List<DownloadVideoInfo> saved = new Gson().fromJson(reader, new TypeToken<List<DownloadVideoInfo>>() {
            }.getType());
            for (DownloadVideoInfo info : saved) {
                // A download that was running when the app stopped is paused now.
                if (info.getStatus() == Downloader.DOWNLOAD) {
                    info.setStatus(Downloader.PAUSE);
                }
                infos.add(info);
            }
        } catch (IOException e) {
            // Nothing saved yet.
        }
    }

    public static synchronized List<DownloadVideoInfo> getDownloadInfos() {
        // The list is a copy, so callers can iterate while other threads change the set; the
        // records in it are the stored objects.
        return new ArrayList<>(infos);
    }

    /** Adds the record, in place of one with the same title. */
    public static synchronized void addDownloadInfo(DownloadVideoInfo info) {
        // The title is the key: there is never more than one record per title. This does not write
        // the file; saveData() does.
        int index = indexOf(info.getTitle());
        if (index < 0) {
            infos.add(info);
        } else {
            infos.set(index, info);
        }
    }

    /** Replaces the record with the same title, if there is one; a removed record is not added back. */
    public static synchronized void updateDownloadInfo(DownloadVideoInfo info) {
        int index = indexOf(info.getTitle());
        if (index >= 0) {
            infos.set(index, info);
            // Of the changing methods, only this one saves at once; add and remove wait for the
            // next saveData().
            saveData();
        }
    }

    /** Removes the record with that title and its video file. */
    public static synchronized void removeDownloadInfo(String title) {
        int index = indexOf(title);
        if (index >= 0) {
            infos.remove(index);
        }
        // The file is deleted even when no record had this title.
        getVideoFile(title).delete();
    }

    /** The file that the video of the record with that title is downloaded to. */
    public static File getVideoFile(String title) {
        return MediaUtil.createMD5File(title, VIDEO_EXT);
    }

    public static synchronized DownloadVideoInfo getDownloadInfo(String title) {
        int index = indexOf(title);
        // Changes made to the returned record reach the file only at the next saveData().
        return index < 0 ? null : infos.get(index);
    }

    public static synchronized void saveData() {
        // The whole list is rewritten each time. init() must run first, since store is set only
        // there.
        try (Writer writer = new FileWriter(store)) {
            new Gson().toJson(infos, writer);
        } catch (IOException e) {
            // A failed write is rethrown unchecked, so callers do not have to catch it.
            throw new IllegalStateException("cannot save the download records", e);
        }
    }

    private static int indexOf(String title) {
        for (int i = 0; i < infos.size(); i++) {
            // Titles are matched exactly, case included, and every stored record needs a non-null
            // title.
            if (infos.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }
}
