/*
 * Singleton that starts lesson video downloads through two download libraries and reports on them.
 * downloadBajia hands a numeric video id, token and definition list to the shared
 * VideoDownloadManager, and tells registered OnDLVodListeners of failure. downloadGee keeps one
 * Downloader per vod id in a map, pausing the manager's tasks and every other running Downloader
 * first. All Downloaders share one lazily built DownloadListener that writes status and progress
 * into DataSet. getInstance must run before any download so that init has set downloadManager.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.content.Context;

import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.download.VideoNetExceptionBean;
import com.baijiayun.download.constant.VideoDefinition;
import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.melnono.handheld_melnono.UniApplicationContext;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.RecordCourseDetailBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.utils.GsonUtil;
import com.melnono.handheld_melnono.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载
 */

public class VodOldDownLoadHelper {
    /**
     * Volatile so the reference published inside the synchronized block is seen by threads taking
     * the unlocked first check in getInstance.
     */
    private static volatile VodOldDownLoadHelper instance = null;

    /**
     * Set only by init; both download methods dereference it.
     */
    VideoDownloadManager downloadManager;

    /**
     * Keyed by vod id, so a later downloadGee call for the same id resumes the stored Downloader
     * instead of building a new one.
     */
    public HashMap<String, Downloader> mDownloaderHashMap = new HashMap<>();
    /**
     * One instance serves every Downloader, so callbacks tell videos apart only by their vodid
     * argument.
     */
    private DownloadListener mGenseeDownloadListener;

    /**
     * Passed unchanged, in this order, to every task added by downloadBajia.
     */
    private List<VideoDefinition> definitionList = new ArrayList<VideoDefinition>(Arrays.asList(
            VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD,
            VideoDefinition.SD, VideoDefinition._1080P));
    /**
     * A plain ArrayList; in the code here only the video-info failure callback of downloadBajia
     * iterates it.
     */
    private List<OnDLVodListener> mDLVodListenerList = new ArrayList<>();

    private VodOldDownLoadHelper() {
    }

    public void addOnDLVodListener(OnDLVodListener onDLVodListener) {
        mDLVodListenerList.add(onDLVodListener);
    }

    public void removeDLVodListener(OnDLVodListener onDLVodListener) {
        mDLVodListenerList.remove(onDLVodListener);
    }

    public interface OnDLVodListener {
        void onDLFinished(String vid);

        void onDLError(String vid, int errorCode);

        void onDLProgress(String vid, int progress);
    }

    public static VodOldDownLoadHelper getInstance() {
        if (instance == null) {
            synchronized (VodOldDownLoadHelper.class) {
                if (null == instance) {
                    instance = new VodOldDownLoadHelper();
                    // Runs inside the lock, so init is called once, with the application-wide
                    // context.
                    instance.init(UniApplicationContext.getContext());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        downloadManager = VideoDownloadService.getDownloadManager(context);
    }

    public void download(DownLoadLesson lession) {
    }

    /**
     * Builds the shared listener only on the first call; later calls keep the existing one.
     */
    private void createGenLoadListener() {
        if (mGenseeDownloadListener == null) {
            mGenseeDownloadListener = new DownloadListener() {

                @Override
                public void handleStatus(String vodid, int status) {
                    LogUtils.e("handleStatus", vodid + "," + status);
                    DataSet.getInstance().upDateDLStatus(vodid, status);
                }

                @Override
                public void handleProcess(long finished, long total, String vodid) {
                    // Example: 5 MB finished of 20 MB gives 0.25 × 100 = 25. If total is 0 the
                    // division yields NaN or Infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    int progress = (int) ((double) finished / (double) total * 100);
                    // Integer division truncates each size, so 5,767,168 bytes (5.5 MB) shows as
                    // 5M.
                    String txt = String.format("%sM/%sM", finished / 1024 / 1024, total / 1024 / 1024);
                    LogUtils.e("progressText", txt + "," + progress);
                    DataSet.getInstance().upDateDLProgress(vodid, progress, txt);

                }

                @Override
                public void handleException(DreamwinException exception, int status) {
                    // Exceptions are only logged; DataSet and the OnDLVodListeners get nothing
                    // here.
                    LogUtils.e("handleException", exception.getMessage() + "," + status);
                }

                @Override
                public void handleCancel(String vodid) {
                }
            };
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the video id is not a decimal integer,
     * before any task is added. Course and lesson fields are serialized to JSON as extraInfo.
     */
    public void downloadBajia(VodCoursePlayBean.LessionBean lession, VodCoursePlayBean.CourseBean course) {
        String name = lession.getTitle();
        String vodid = lession.getBjyVideoId();
        String token = lession.getToken();
        BjyCourseBean bjyCourseBean = new BjyCourseBean();
        bjyCourseBean.setClassid(course.NetClassId);
        bjyCourseBean.setClassTitle(course.title);
        bjyCourseBean.setClassScaleimg(course.scaleimg);
        bjyCourseBean.setTeacher(lession.getTeacher());
        bjyCourseBean.setRid(lession.getRid());
        String extraInfo = GsonUtil.GsonString(bjyCourseBean);
        // needEncrypt 为 0 表示不加密存储；extraInfo 与下载任务绑定，可在下载列表中取回
        downloadManager.addDownloadVideoTask(
                name,
                Integer.parseInt(vodid),
                token, definitionList, 0,
                extraInfo,
                new VideoDownloadManager.OnVideoInfoGetListener() {
                    @Override
                    public void onVideoInfoGetSuccess() {
                    }

                    @Override
                    public void onVideoInfoGetFailed(VideoNetExceptionBean e) {
                        // No task was added: the listeners hear it as an error of this video.
                        for (OnDLVodListener listener : mDLVodListenerList) {
                            // -1 is the only error code this class sends.
                            listener.onDLError(vodid, -1);
                        }
                    }
                });
    }

    public void downloadGee(RecordCourseDetailBean lession, String rid, String scaleimg, String title, String classId, String teacher) {
        // Pausing the manager's tasks and the other running Downloaders leaves the requested video
        // as the only active download.
        downloadManager.pauseAllTask();
        Downloader dw = null;
        for (Map.Entry<String, Downloader> entry : mDownloaderHashMap.entrySet()) {
            if (lession.getVodid().equals(entry.getKey())) {
                dw = entry.getValue();
                // Skips the pause check so the requested Downloader is not paused.
                continue;
            }
            Downloader tmpKey = entry.getValue();
            if (tmpKey.getStatus() == Downloader.DOWNLOAD) {
                tmpKey.pause();
            }
        }
        if (dw == null) {

            // Only a video without a stored Downloader gets a new file and a new DataSet record,
            // so repeated calls add no duplicate entries.
            File file = MediaUtil.createMD5File(lession.getVoname() , ".pcm");
            dw = new Downloader(file, lession.getVodid(), lession.getCc_uid(), lession.getApi_key());
            dw.setDownloadDefinition(DWSpeedMediaPlayer.HIGH_DEFINITION);
            // The record starts at progress 0 with status Downloader.WAIT; the shared listener
            // updates both later.
            DataSet.getInstance().addNewDownloadVideoInfo( new DownloadVideoInfo(lession.getVodid(), rid, scaleimg, title,
                    lession.getVoname(), lession.getCc_uid(), lession.getApi_key(),0,null,Downloader.WAIT,
                    new Date(), 10, Integer.valueOf(lession.getSort()), classId , teacher ));
        }
        // Put even for an existing Downloader; it just replaces the entry with the same object.
        mDownloaderHashMap.put(lession.getVodid(), dw);

        createGenLoadListener();
        // Set before start so the first status and progress callbacks already reach DataSet.
        dw.setDownloadListener(mGenseeDownloadListener);
        dw.start();
    }
}
