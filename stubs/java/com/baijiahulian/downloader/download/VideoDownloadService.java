/*
 * Stand-in for the older BJY downloader: the way to its VideoDownloadManager.
 */
package com.baijiahulian.downloader.download;

import android.content.Context;

public class VideoDownloadService {

    public static VideoDownloadManager getDownloadManager(Context context) {
        return VideoDownloadManager.of(context);
    }
}
