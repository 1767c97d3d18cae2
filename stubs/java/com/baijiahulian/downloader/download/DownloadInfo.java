/*
 * Stand-in for the older BJY downloader: one task. State: 0 stopped, 1 waiting, 2 downloading,
 * 3 paused, 4 finished, 5 error. Its file, named by the task key, is in the downloader's folder.
 */
package com.baijiahulian.downloader.download;

import com.baijiahulian.downloader.listener.DownloadListener;

public class DownloadInfo {
    String taskKey;
    String fileName;
    int videoId;
    String videoToken;
    int videoType;
    int encryptType;
    String extraInfo;
    volatile int state;
    long totalLength;
    long downloadLength;
    transient DownloadListener listener;
    transient Thread worker;

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getFileName() {
        return fileName;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** The one listener of the task; a new one replaces the old. */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
