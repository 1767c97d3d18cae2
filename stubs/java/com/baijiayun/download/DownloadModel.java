/*
 * Stand-in for the BJY download SDK: what a task knows of its video and its file.
 */
package com.baijiayun.download;

import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.download.constant.VideoDefinition;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public long videoId;
    public String videoToken;
    public String targetName;
    public String targetFolder;
    public VideoDefinition definition;
    public FileType fileType = FileType.Video;
    public int encryptType;
    public String extraInfo;
    public TaskStatus status = TaskStatus.New;
    public long totalLength;
    public long downloadLength;
}
