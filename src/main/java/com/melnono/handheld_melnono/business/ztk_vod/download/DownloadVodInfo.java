package com.melnono.handheld_melnono.business.ztk_vod.download;

/**
 * One finished video of either engine, as a row of a course's downloaded videos. A row with a video
 * token is an older-BJY task (known by its task key), one without is a CC record (known by its title,
 * kept here as the file name). targetPath is the video's file.
 */
public class DownloadVodInfo {
    /**
     * For a CC record this holds its title. Public, like targetPath, so it can be set without the
     * constructor.
     */
    public String fileName;
    public String targetPath;
    private String taskKey;
    /**
     * Null for a CC record, as the class comment says.
     */
    private String videoToken;
    private String extraInfo;
    private String classId;
    private String name;
    private String vcpic;
    /**
     * Not a constructor argument, so every new row starts false.
     */
    private boolean xuanzhong;

    /**
     * Takes every field but xuanzhong. Nothing is checked: nulls are stored as given.
     */
    public DownloadVodInfo(String fileName, String targetPath, String taskKey, String videoToken, String extraInfo,
                           String classId, String name, String vcpic) {
        this.fileName = fileName;
        this.targetPath = targetPath;
        this.taskKey = taskKey;
        this.videoToken = videoToken;
        this.extraInfo = extraInfo;
        this.classId = classId;
        this.name = name;
        this.vcpic = vcpic;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getClassId() {
        return classId;
    }

    /** The course's title. */
    public String getName() {
        return name;
    }

    public String getVcpic() {
        return vcpic;
    }

    public boolean isXuanzhong() {
        return xuanzhong;
    }

    public void setXuanzhong(boolean xuanzhong) {
        this.xuanzhong = xuanzhong;
    }
}
