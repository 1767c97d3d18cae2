/*
 * Stand-in for the BJY download SDK: the way to its DownloadManager.
 */
package com.baijiayun.download;

import android.content.Context;

public class DownloadService {

    public static DownloadManager getDownloadManager(Context context) {
        return DownloadManager.of(context);
    }
}
