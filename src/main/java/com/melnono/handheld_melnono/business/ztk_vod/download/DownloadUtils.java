package com.melnono.handheld_melnono.business.ztk_vod.download;

import com.baijiayun.download.DownloadModel;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.NewDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the downloads of each engine into the rows of the download screens, and rows back into what
 * their engine knows them by. A row with a video token is a BJY download, one without is a CC download.
 */
public class DownloadUtils {

    /** CC records as rows: the title is the row's target name, and the row has no video token. */
    public static List<NewDownLoadInfo> convertDownloadCCListToDownloadVodInfo(List<DownloadVideoInfo> infos) {
        List<NewDownLoadInfo> rows = new ArrayList<>();
        for (DownloadVideoInfo info : infos) {
            NewDownLoadInfo row = new NewDownLoadInfo();
            row.ccvideoId = info.getVideoId();
            row.vcid = info.getVcid();
            row.vcpic = info.getVcpic();
            row.name = info.getName();
            row.targetName = info.getTitle();
            row.userid = info.getUserid();
            row.apikey = info.getApikey();
            row.sort = info.getSort();
            row.ccprogress = info.getProgress();
            row.progressText = info.getProgressText();
            row.ccstatus = info.getStatus();
            row.createTime = info.getCreateTime();
            row.ccdefinition = info.getDefinition();
            row.classId = info.getClassId();
            rows.add(row);
        }
        return rows;
    }

    /** New-SDK BJY downloads as rows, each field copied from the model. */
    public static List<NewDownLoadInfo> convertBJYListToNewDownLoadList(List<DownloadModel> models) {
        List<NewDownLoadInfo> rows = new ArrayList<>();
        for (DownloadModel model : models) {
            NewDownLoadInfo row = new NewDownLoadInfo();
            row.videoId = model.videoId;
            row.videoToken = model.videoToken;
            row.targetName = model.targetName;
            row.targetFolder = model.targetFolder;
            row.definition = model.definition;
            row.fileType = model.fileType;
            row.encryptType = model.encryptType;
            row.extraInfo = model.extraInfo;
            row.status = model.status;
            row.totalLength = model.totalLength;
            row.downloadLength = model.downloadLength;
            rows.add(row);
        }
        return rows;
    }

    /** A CC row back to the record it came from, with the title that deletes go by. */
    public static DownloadVideoInfo convertNewDownLoadInfoToDownloadVideoInfo(NewDownLoadInfo row) {
        return new DownloadVideoInfo(row.ccvideoId, row.vcid, row.vcpic, row.name, row.targetName, row.userid,
                row.apikey, row.ccprogress, row.progressText, row.ccstatus, row.createTime, row.ccdefinition,
                row.sort, row.classId, null);
    }
}
