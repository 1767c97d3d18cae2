package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.os.Environment;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiayun.download.DownloadModel;
import com.bokecc.sdk.mobile.download.Downloader;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.NewDownLoadInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the downloads of each engine into the rows of the download screens, and rows back into what
 * their engine knows them by. A row with a video token is a BJY download, one without is a CC download.
 * NewDownLoadInfo rows serve the newer BJY downloader, DownloadVodInfo rows the older one.
 */
public class DownloadUtils {

    /** CC records as rows: the title is the row's target name, and the row has no video token. */
    public static List<NewDownLoadInfo> convertDownloadCCListToDownloadVodInfo(List<DownloadVideoInfo> infos) {
        // Empty input gives an empty list; a null list throws.
        List<NewDownLoadInfo> rows = new ArrayList<>();
        for (DownloadVideoInfo info : infos) {
            NewDownLoadInfo row = new NewDownLoadInfo();
            row.ccvideoId = info.getVideoId();
            row.vcid = info.getVcid();
            row.vcpic = info.getVcpic();
            row.name = info.getName();
            // The CC title is the same value DataSet names the file by.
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
            // A set videoToken is what marks these rows as BJY.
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
        // Arguments follow the record's constructor order; swapping two String arguments would
        // still compile.
        return new DownloadVideoInfo(row.ccvideoId, row.vcid, row.vcpic, row.name, row.targetName, row.userid,
                row.apikey, row.ccprogress, row.progressText, row.ccstatus, row.createTime, row.ccdefinition,
                row.sort, row.classId, null);
    }

    /** Older-BJY tasks as rows; the course comes from each task's extra info. */
    public static List<DownloadVodInfo> convertDownloadBJYlistToDownloadVodInfo(List<DownloadInfo> tasks) {
        List<DownloadVodInfo> rows = new ArrayList<>();
        for (DownloadInfo task : tasks) {
            // The path is external storage, then "melnono/CCDownload/", then the task key: key
            // "abc" gives <storage>/melnono/CCDownload/abc.
            File file = new File(Environment.getExternalStorageDirectory(), "melnono/CCDownload/" + task.getTaskKey());
            // The course id, name and picture stay null; the course is read from the extra info
            // instead.
            rows.add(new DownloadVodInfo(task.getFileName(), file.getPath(), task.getTaskKey(), task.getVideoToken(),
                    task.getExtraInfo(), null, null, null));
        }
        return rows;
    }

    /** CC records as rows: the title is the row's file name. */
    public static List<DownloadVodInfo> convertDownloadCClistToDownloadVodInfo(List<DownloadVideoInfo> infos) {
        List<DownloadVodInfo> rows = new ArrayList<>();
        for (DownloadVideoInfo info : infos) {
            // CC rows carry no task key or token, so the null token tells them from BJY rows; the
            // course comes from classId, name and vcpic.
            rows.add(new DownloadVodInfo(info.getTitle(), DataSet.getVideoFile(info.getTitle()).getPath(), null, null,
                    null, info.getClassId(), info.getName(), info.getVcpic()));
        }
        return rows;
    }

    /** An older-BJY row back to the task key its downloader removes it by. */
    public static DownloadInfo convertDownloadVodInfoToDownloadInfo(DownloadVodInfo row) {
        // Other fields keep DownloadInfo's defaults.
        DownloadInfo task = new DownloadInfo();
        task.setTaskKey(row.getTaskKey());
        task.setExtraInfo(row.getExtraInfo());
        return task;
    }

    /** A CC row back to a record with the title DataSet removes it by. */
    public static DownloadVideoInfo convertDownloadVodInfoToDownloadVideoInfo(DownloadVodInfo row) {
        // Built as a finished download, with progress 100 and status Downloader.FINISH; ids, user
        // and key stay null, so only the title identifies it.
        return new DownloadVideoInfo(null, null, row.getVcpic(), row.getName(), row.getFileName(), null, null, 100,
                null, Downloader.FINISH, null, 10, null, row.getClassId(), null);
    }
}
