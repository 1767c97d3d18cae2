/*
 * Stand-in for the CC video SDK: what a Downloader reports, on its worker thread.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    void handleStatus(String videoId, int status);

    void handleProcess(long finished, long total, String videoId);

    void handleException(DreamwinException e, int status);

    void handleCancel(String videoId);
}
