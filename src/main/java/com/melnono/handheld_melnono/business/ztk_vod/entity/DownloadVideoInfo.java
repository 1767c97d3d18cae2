/*
 * Holds what is needed to start and show one CC video download: the CC identifiers and credentials
 * that DownloadVideoService reads from its start intent, the course fields, and the progress and
 * status that its Listener writes back. It is Serializable so the record can be stored, while the
 * select flag is transient and is not stored.
 */
package com.melnono.handheld_melnono.business.ztk_vod.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One CC video download: the video, its course and its progress. Status: 100 waiting, 200 downloading,
 * 300 paused, 400 finished. The title is its key.
 */
public class DownloadVideoInfo implements Serializable {
    /**
     * Passed to the CC Downloader as its video id.
     */
    private String videoId;
    private String vcid;
    private String vcpic;
    private String name;
    private String title;
    private String userid;
    private String apikey;
    /**
     * Percent from 0 to 100, set by the service's process and status callbacks.
     */
    private int progress;
    /**
     * Megabytes with one decimal, as written by the service, e.g. "5.0M/20.0M"; null until the
     * first callback.
     */
    private String progressText;
    /**
     * Compared with Downloader.WAIT by the service's queue, so only records still waiting get
     * started.
     */
    private int status;
    private Date createTime;
    private int definition;
    /**
     * Boxed, so it may be null.
     */
    private Integer sort;
    private String classId;
    private String teacher;
    /**
     * Selection on a list screen; transient, so it reads as false after the record is
     * deserialized.
     */
    private transient boolean select;

    public DownloadVideoInfo(String videoId, String vcid, String vcpic, String name, String title, String userid,
                             String apikey, int progress, String progressText, int status, Date createTime,
                             int definition, Integer sort, String classId, String teacher) {
        this.videoId = videoId;
        this.vcid = vcid;
        this.vcpic = vcpic;
        this.name = name;
        this.title = title;
        this.userid = userid;
        this.apikey = apikey;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        this.createTime = createTime;
        this.definition = definition;
        this.sort = sort;
        this.classId = classId;
        this.teacher = teacher;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVcid() {
        return vcid;
    }

    public String getVcpic() {
        return vcpic;
    }

    /** The course's title. */
    public String getName() {
        return name;
    }

    /** The video's title. */
    public String getTitle() {
        return title;
    }

    public String getUserid() {
        return userid;
    }

    public String getApikey() {
        return apikey;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDefinition() {
        return definition;
    }

    public String getTeacher() {
        return teacher;
    }

    public Integer getSort() {
        return sort;
    }

    public String getClassId() {
        return classId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
