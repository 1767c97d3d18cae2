/*
 * Holds one video download entry as a Serializable bean with public fields and matching getters
 * and setters, none of which check their input. It combines two groups of fields: ones prefixed
 * cc, together with vcid, vcpic and the like, and ones typed by the baijiayun download library,
 * such as definition, file type, TaskStatus and a linked DownloadModel. Identity rests on videoId
 * alone: equals and hashCode ignore every other field. So two entries with the same videoId count
 * as one in sets and map keys, and entries whose videoId was never set all share the default 0 and
 * are equal to each other. The defaults that are set are ccdefinition at 10 and status at
 * TaskStatus.New.
 */
package com.melnono.handheld_melnono.business.ztk_vod.newdownload;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.download.constant.VideoDefinition;

import java.io.Serializable;
import java.util.Date;

public class NewDownLoadInfo implements Serializable {
    public int ccid;
    public String vcid;
    public String ccvideoId;
    public String vcpic;//视频封面
    public String name;
    public String userid;
    public String apikey;
    /**
     * Boxed, unlike the other numbers, so it can be null; unboxing the getter's result into an int
     * then throws.
     */
    public Integer sort; //排序
    public int ccprogress;//进度
    public String progressText;
    public int ccstatus; //下载状态
    /**
     * The Date object is stored and returned as is, so changes a caller makes to it show up here.
     */
    public Date createTime;
    /**
     * Starts at 10 rather than 0 for entries built with the no-arg constructor.
     */
    public int ccdefinition =10;
    public String classId;
    /**
     * A separate selection flag from xuanzhong; setting one leaves the other unchanged.
     */
    public boolean isSelect;    //是否选中
    public long start;           // 播放开始时间戳
    public long end;             // 播放结束时间戳
    public long videoId;         // 视频Id
    public long sessionId;       // 录播sessionid
    public long roomId;          // 直播roomid
    public String url;           // 下载地址
    public VideoDefinition definition;  // 清晰度
    public long videoDuration;   // 视频时长
    public FileType fileType;    // 文件类型
    public String targetName;    // 保存文件名
    /**
     * New entries start in TaskStatus.New, not null, so code that reads the status without setting
     * it first still gets a value.
     */
    public TaskStatus status = TaskStatus.New;         // 下载状态
    public String targetFolder;  // 保存位置
    public long totalLength;     // 文件大小
    public long downloadLength;  // 已下载的长度
    public long speed;           // 目前的下载速度
    /**
     * Typed Serializable so that whatever it holds can be written out with the rest of the object.
     */
    public Serializable data;
    public int encryptType;
    public String videoToken;    // 视频流token
    public String extraInfo;
    public DownloadModel nextModel;
    public boolean xuanzhong;//标识是否选中
    public String bjyprogressText;


    public String getBjyprogressText() {
        return bjyprogressText;
    }

    public void setBjyprogressText(String bjyprogressText) {
        this.bjyprogressText = bjyprogressText;
    }

    public boolean isXuanzhong() {
        return xuanzhong;
    }

    public void setXuanzhong(boolean xuanzhong) {
        this.xuanzhong = xuanzhong;
    }

    /**
     * Prints every field. String fields are quoted even when null, so a null name shows as
     * name='null', and nested objects appear through their own toString.
     */
    @Override
    public String toString() {
        return "NewDownLoadInfo{" +
                "ccid=" + ccid +
                ", vcid='" + vcid + '\'' +
                ", ccvideoId='" + ccvideoId + '\'' +
                ", vcpic='" + vcpic + '\'' +
                ", name='" + name + '\'' +
                ", userid='" + userid + '\'' +
                ", apikey='" + apikey + '\'' +
                ", sort=" + sort +
                ", ccprogress=" + ccprogress +
                ", progressText='" + progressText + '\'' +
                ", ccstatus=" + ccstatus +
                ", createTime=" + createTime +
                ", ccdefinition=" + ccdefinition +
                ", classId='" + classId + '\'' +
                ", isSelect=" + isSelect +
                ", start=" + start +
                ", end=" + end +
                ", videoId=" + videoId +
                ", sessionId=" + sessionId +
                ", roomId=" + roomId +
                ", url='" + url + '\'' +
                ", definition=" + definition +
                ", videoDuration=" + videoDuration +
                ", fileType=" + fileType +
                ", targetName='" + targetName + '\'' +
                ", status=" + status +
                ", targetFolder='" + targetFolder + '\'' +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", speed=" + speed +
                ", data=" + data +
                ", encryptType=" + encryptType +
                ", videoToken='" + videoToken + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", nextModel=" + nextModel +
                ", xuanzhong=" + xuanzhong +
                ", bjyprogressText='" + bjyprogressText + '\'' +
                '}';
    }

    /**
     * Only videoId is compared. For example, two entries that both have videoId 42 but different
     * names, urls or statuses are equal. Any subclass instance also passes the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NewDownLoadInfo && videoId == ((NewDownLoadInfo) obj).videoId;
    }

    /**
     * Kept in step with equals by hashing videoId alone; Long.hashCode folds the upper 32 bits
     * into the lower, so a videoId of 5 hashes to 5.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(videoId);
    }

    public int getCcid() {
        return ccid;
    }

    public void setCcid(int ccid) {
        this.ccid = ccid;
    }

    public String getVcid() {
        return vcid;
    }

    public void setVcid(String vcid) {
        this.vcid = vcid;
    }

    public String getCcvideoId() {
        return ccvideoId;
    }

    public void setCcvideoId(String ccvideoId) {
        this.ccvideoId = ccvideoId;
    }

    public String getVcpic() {
        return vcpic;
    }

    public void setVcpic(String vcpic) {
        this.vcpic = vcpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    /**
     * May return null, because sort has no default value.
     */
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public int getCcprogress() {
        return ccprogress;
    }

    public void setCcprogress(int ccprogress) {
        this.ccprogress = ccprogress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getCcstatus() {
        return ccstatus;
    }

    public void setCcstatus(int ccstatus) {
        this.ccstatus = ccstatus;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getCcdefinition() {
        return ccdefinition;
    }

    public void setCcdefinition(int ccdefinition) {
        this.ccdefinition = ccdefinition;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * The accessor pair is named isSelect and setSelect, and the field behind it is also called
     * isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getVideoId() {
        return videoId;
    }

    /**
     * Changing videoId changes equality and the hash, so an entry already in a HashSet or used as
     * a HashMap key cannot be found there after this call.
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(VideoDefinition definition) {
        this.definition = definition;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Returns TaskStatus.New until a different status is set; passing null here makes the getter
     * return null.
     */
    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public Serializable getData() {
        return data;
    }

    /**
     * Any Serializable value is accepted, and it is stored as the given reference.
     */
    public void setData(Serializable data) {
        this.data = data;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Returns the linked DownloadModel as stored; it is null unless setNextModel was called.
     */
    public DownloadModel getNextModel() {
        return nextModel;
    }

    /**
     * The model is stored by reference, and equals and hashCode ignore it.
     */
    public void setNextModel(DownloadModel nextModel) {
        this.nextModel = nextModel;
    }
}
