/*
 * A lesson record shared by the download picker and SQLiteHelper. The constructor fixes its
 * identity and duration, and the setters carry the values that the database and the download code
 * change later.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.bean;

import java.io.Serializable;

/**
 * A lesson of a course that can be downloaded: its state (DownLoadStatusEnum), progress (0-100), size in
 * bytes, the file it is played from, and how far it was watched (milliseconds of its duration).
 */
public class DownLoadLesson implements Serializable {
    /**
     * The primary key of SQLiteHelper's lesson table, and the id the picker uses to look up stored
     * lessons.
     */
    private String downloadID;
    private String courseID;
    private String subjectName;
    private String imagePath;
    private String videoToken;
    /**
     * Stays 0 until set. SQLiteHelper saves it as the row's initial down_status, and the code
     * compares it with DownLoadStatusEnum values.
     */
    private int downStatus;
    private int downloadProgress;
    private long space;
    /**
     * SQLiteHelper.updatePlayDuration finds rows by this path, so a lesson whose path is still
     * null never gets a watched position.
     */
    private String playPath;
    private long duration;
    private long play_duration;
    /**
     * Picker checkbox state. It is not one of SQLiteHelper's columns, so a lesson read back from
     * the database always starts unselected.
     */
    private boolean select;

    public DownLoadLesson(String downloadID, String courseID, String subjectName, String imagePath, String videoToken,
                          long duration) {
        this.downloadID = downloadID;
        this.courseID = courseID;
        this.subjectName = subjectName;
        this.imagePath = imagePath;
        this.videoToken = videoToken;
        this.duration = duration;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getSpace() {
        return space;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlay_duration() {
        return play_duration;
    }

    public void setPlay_duration(long play_duration) {
        this.play_duration = play_duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
