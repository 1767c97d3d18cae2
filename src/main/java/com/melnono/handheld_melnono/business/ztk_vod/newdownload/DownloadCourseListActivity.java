/*
 * Shows a course's lessons so the user can pick some to download, then queues the picked lessons
 * on one of two download back ends. onLoadData fetches the course and splits its lessons by
 * playerType into a Baijiayun list and a CC list. initIntent then copies each lesson's status from
 * the Baijiayun DownloadManager tasks or the CC records in DataSet, initView binds the views, and
 * initData attaches the adapter. Tapping a row toggles that lesson's select flag. The confirm
 * button runs down(), which may show a mobile-data dialog before downVideo starts the downloads
 * and opens DownloadManageActivity. mBJYList and mCCList hold the same lesson objects as
 * mVodcoursePlayList, so a status written through either sub-list shows up in the adapter.
 */
package com.melnono.handheld_melnono.business.ztk_vod.newdownload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.download.constant.VideoDefinition;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.UniApplicationLike;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.RecordCourseDetailBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.ui.CustomUniformDialog;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownloadManageActivity;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen class that handles the two bottom buttons itself through onClick; the NBS annotation and
 * interface go with the trace calls in the lifecycle methods below.
 */
@NBSInstrumented
public class DownloadCourseListActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {

    /**
     * Kept so anonymous listeners and callbacks can use the activity as a Context, since inside
     * them this refers to the listener.
     */
    private DownloadCourseListActivity activity;
    private ListView download_list;                 //下载信息列表
    private FrameLayout fl_edit;                    //选择编辑栏
    private TopActionBar topActionBar;              //头部
    private DownLoadListAdapter downLoadListAdapter;//下载列表适配器
    private TextView tv_down_confirm;               //确认下载
    private TextView tv_down_look;                  //查看下载
    /**
     * Starts as an empty list so getCount, initIntent and the select-all loop work before the
     * fetch, and is replaced by the server's list in onNext.
     */
    private ArrayList<VodCoursePlayBean.LessionBean> mVodcoursePlayList = new ArrayList<>(); //videobean中课节集合
    /**
     * Filled in onNext without being cleared first; holds the same objects as mVodcoursePlayList
     * for lessons whose playerType is not "1".
     */
    private ArrayList<VodCoursePlayBean.LessionBean> mCCList = new ArrayList<>(); //videobean中cc课节集合
    /**
     * Holds the same objects as mVodcoursePlayList for lessons whose playerType is "1"; initIntent
     * matches these against DownloadManager tasks by Baijiayun video id.
     */
    private ArrayList<VodCoursePlayBean.LessionBean> mBJYList = new ArrayList<>(); //videobean中bjy课程集合
    private String classid;
    private CustomUniformDialog mDialog;
    private DownloadManager downloadManager;
    private ImageView img_select_all;
    private VodCoursePlayBean.CourseBean course;
    /**
     * Reset to true by initIntent each time statuses are refreshed.
     */
    private boolean isALL = true;
    /**
     * Not changed in this class, so every BjyCourseBean built in downVideo carries false.
     */
    private boolean select = false;

    /**
     * Passed unchanged as the definition list to each Baijiayun newDownloadTask call in downVideo.
     */
    private List<VideoDefinition> definitionList = new ArrayList<>(Arrays.asList(VideoDefinition._720P, VideoDefinition.SHD,
            VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P));

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_downloadcclist;
    }

    /**
     * Gets the Baijiayun download manager and reads classid from the launching intent; onLoadData
     * later parses classid as an int, so a missing or non-numeric extra makes that parse throw.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
        activity = this;
        downloadManager = DownloadService.getDownloadManager(activity);

        classid = getIntent().getStringExtra("classid");

    }
    /**
     * Fetches the course on the io scheduler and handles the result on the main thread, because
     * onNext builds views and the adapter directly.
     */
    @Override
    protected void onLoadData() {
        super.onLoadData();
        showProgress();
        DataController.getInstance().getVodCoursePlay(Integer.parseInt(classid)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodCoursePlayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast appears and the progress is hidden; the lists
                        // stay empty and initView and initData never run, so the list has no
                        // adapter.
                        CommonUtils.showToast("onError");
                        hideProgess();
                    }

                    @Override
                    public void onNext(VodCoursePlayBean vodCoursePlayBean) {
                        // Only code 1000000 fills the lists and builds the screen. Lessons with
                        // playerType "1" go to mBJYList and all others to mCCList. Any other code
                        // hides the progress and shows the backend's message.
                        if (vodCoursePlayBean.code == DataController.SUCCESS) {
                            mVodcoursePlayList = vodCoursePlayBean.data.lession;

                            for (int i = 0; i < mVodcoursePlayList.size(); i++) {
                                if (mVodcoursePlayList.get(i).getPlayerType().equals("1")) {
                                    mBJYList.add(mVodcoursePlayList.get(i));
                                }else{
                                    mCCList.add(mVodcoursePlayList.get(i));
                                }
                            }
                            course = vodCoursePlayBean.data.course;

                            // Order matters: initIntent needs the filled lists, and initData must
                            // follow initView because it sets the adapter on download_list, which
                            // initView looks up.
                            hideProgess();
                            initIntent();
                            initView();
                            initData();

                        } else {
                            hideProgess();
                            CommonUtils.showToast(vodCoursePlayBean.message);
                        }
                    }
                });

    }


    /**
     * Reruns the status sync and view lookups on the lessons already loaded; it neither refetches
     * the course nor creates a new adapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent();
        initView();
    }

    /**
     * The adapter reads mVodcoursePlayList from the outer class rather than keeping a copy, so
     * later status or selection changes appear after notifyDataSetChanged.
     */
    private void initData() {
        if (mVodcoursePlayList != null) {
            downLoadListAdapter = new DownLoadListAdapter(getApplicationContext());
            download_list.setAdapter(downLoadListAdapter);
            downLoadListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Brings each lesson's status in line with the download back ends. Baijiayun lessons are
     * matched to tasks by video id, and CC lessons are matched to DataSet records whose vcid
     * equals the lesson's rid. In both cases the first match wins, and a lesson with no match gets
     * -2. For example, a task whose videoId is 123 matches a lesson whose bjyVideoId is "123",
     * because the id is turned into a string before the comparison.
     */
    private void initIntent() {

        List<DownloadTask> tasks = downloadManager.getAllTasks();
        List<DownloadVideoInfo> list = DataSet.getDownloadInfos();
        // With no Baijiayun tasks at all, every Baijiayun lesson is marked -2 and deselected
        // without any matching.
        if (Method.isListEmpty(tasks)) {
            for (int i = 0; i < mBJYList.size(); i++) {
                mBJYList.get(i).setStatus(-2);
                mBJYList.get(i).setSelect(false);
            }
        } else {
            for (int j = 0; j < mBJYList.size(); j++) {
                boolean isContain = false;
                for (int x = 0; x < tasks.size(); x++) {
                    if (Method.isEqualString(String.valueOf(tasks.get(x).getDownloadInfo().videoId), mBJYList.get(j).getBjyVideoId())) {
                        //取tasks中状态返回给mlist
                        mBJYList.get(j).setStatus(tasks.get(x).getTaskStatus().getType());
                        Log.e("status", tasks.get(x).getTaskStatus().getType() + "");
                        isContain = true;
                        // A lesson that is finished or still in progress is deselected so it
                        // cannot be queued a second time.
                        if (isCoursewareDownloaded(mBJYList.get(j)) || isCoursewareDownloading(mBJYList.get(j))) {
                            mBJYList.get(j).setSelect(false);
                        }
                        break;
                    }
                }
                if (!isContain) {
                    //tasks中没有的课节状态为-2
                    mBJYList.get(j).setStatus(-2);

                }

            }
        }

        // Same matching as above for CC lessons, against the in-memory records that downVideo adds
        // through DataSet.addDownloadInfo.
        if (Method.isListEmpty(list)) {
            for (int j = 0; j < mCCList.size(); j++) {
                mCCList.get(j).setStatus(-2);
                mCCList.get(j).setSelect(false);
            }
        } else {
            for (int j = 0; j < mCCList.size(); j++) {
                boolean isContain = false;
                for (int x = 0; x < list.size(); x++) {
                    if (Method.isEqualString(list.get(x).getVcid(), mCCList.get(j).rid)) {
                        //取下载记录中状态返回给mlist
                        mCCList.get(j).setStatus(list.get(x).getStatus());
                        isContain = true;
                        if (isCoursewareDownloaded(mCCList.get(j)) || isCoursewareDownloading(mCCList.get(j))) {
                            mCCList.get(j).setSelect(false);
                        }
                        break;
                    }
                }
                if (!isContain) {
                    //下载记录中没有的课节状态为-2
                    mCCList.get(j).setStatus(-2);
                }

            }
        }
        // Clears every selection, so after each refresh (including the one in onStart) no lesson
        // stays selected, even one the user had ticked before leaving the screen.
        for(int i = 0;i<mVodcoursePlayList.size();i++){
            mVodcoursePlayList.get(i).setSelect(false);
        }
        isALL = true;

    }

    /**
     * Looks up views with findViewById and sets the listeners again on each call; it runs from
     * onNext and onNewIntent.
     */
    private void initView() {
        tv_down_confirm = (TextView) findViewById(R.id.tv_down_confirm);
        tv_down_look = (TextView) findViewById(R.id.tv_down_look);
        topActionBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        download_list = (ListView) findViewById(R.id.download_list);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        img_select_all = (ImageView) findViewById(R.id.img_select_all);
        topActionBar.showRightButton(false);

        topActionBar.setTitle("下载");
        tv_down_confirm.setOnClickListener(this);
        tv_down_look.setOnClickListener(this);
        //头部
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();

            }

            @Override
            public void onRightButton2Click(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {

            }

        });
        //全选按钮
        for(int i = 0;i<mVodcoursePlayList.size();i++) {
            // Shows the unselected select-all image as soon as any lesson is neither finished nor
            // in progress on either back end. Nothing here sets a selected image, so when every
            // lesson is finished or in progress the image keeps its layout default.
            if (mVodcoursePlayList.get(i).getStatus() != TaskStatus.Finish.getType()
                    && mVodcoursePlayList.get(i).getStatus() != TaskStatus.Pause.getType()
                    && mVodcoursePlayList.get(i).getStatus() != TaskStatus.Downloading.getType()&&
                    mVodcoursePlayList.get(i).getStatus() != Downloader.FINISH &&
                    mVodcoursePlayList.get(i).getStatus() != Downloader.PAUSE &&
                    mVodcoursePlayList.get(i).getStatus() != Downloader.DOWNLOAD &&
                    mVodcoursePlayList.get(i).getStatus() != Downloader.WAIT) {
                img_select_all.setImageResource(R.drawable.img_down_unselect);
            }
        }


    }

    /**
     * Confirm starts the download flow; "look" opens the download manager with the full lesson
     * list, classid and from=1, the same extras downVideo sends after queuing.
     */
    @Override
    public void onClick(View view) {

        // The NBS enter and exit calls bracket the handler so the click is traced.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_down_confirm:
                down();
                break;
            case R.id.tv_down_look:
                Intent intent = new Intent(activity, DownloadManageActivity.class);
                Bundle bundle = new Bundle();
                if(mVodcoursePlayList !=null){
                    bundle.putSerializable("data", mVodcoursePlayList);
                }
                intent.putExtras(bundle);
                intent.putExtra("classid", classid);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();

    }

    //使用移动数据且未允许时先提示流量
    private void down() {
        // Downloads at once if the user has allowed mobile data or the current connection is not
        // mobile data; otherwise the warning dialog asks first.
        if (CommonUtils.getMobileDataSetting() ||
                !CommonUtils.isMobileDataConnectedForCurrent()) {
                downVideo();
        }else{
            showDiaLog();
        }
    }
    /**
     * Goes through every lesson and queues each selected one, counting them in m. A playerType of
     * 1 adds a Baijiayun task, 0 starts a CC download through DownloadVideoService, and any other
     * value does both. If no lesson is selected, a toast appears and the screen stays; otherwise
     * the download manager screen opens.
     */
    private void downVideo() {
            int i = 0;
            int m = 0;
            while (i < mVodcoursePlayList.size()) {
                if (mVodcoursePlayList.get(i).isSelect()) {
                    m++;
                    // playerType must be a numeric string here, or parseInt throws and stops the
                    // loop partway through.
                    int playerType = Integer.parseInt(mVodcoursePlayList.get(i).getPlayerType());
                    if (playerType == 1) {
                        // The status is set before the task is created, so the redrawn row shows
                        // the lesson as downloading and tapping it only reports that it was
                        // already added.
                        mVodcoursePlayList.get(i).setStatus(TaskStatus.Downloading.getType());
                    }else {
                        mVodcoursePlayList.get(i).setStatus(Downloader.DOWNLOAD);
                    }
                    // These instance fields are overwritten for each selected lesson; the
                    // asynchronous callbacks below do not read them, so later lessons do not
                    // affect earlier requests.
                    fileName = mVodcoursePlayList.get(i).Title;
                    timeLength = mVodcoursePlayList.get(i).timeLength;
                    cc_key = mVodcoursePlayList.get(i).cc_key;
                    cc_uid = mVodcoursePlayList.get(i).cc_uid;
                    cc_vid = mVodcoursePlayList.get(i).cc_vid;
                    rid = mVodcoursePlayList.get(i).rid;
                    teacher = mVodcoursePlayList.get(i).getTeacher();
                    String courseTitle = course.title;
                    String classScaleimg = course.scaleimg;
                    final RecordCourseDetailBean record = new RecordCourseDetailBean();
                    if (mVodcoursePlayList.get(i).Title.contains(":")) {
                        mVodcoursePlayList.get(i).Title.replace(":", "：");
                    }
                    record.setVoname(fileName);
                    record.setPlaytime(timeLength);
                    record.setApi_key(cc_key);
                    record.setCc_uid(cc_uid);
                    record.setVodid(cc_vid);
                    bjyVideoId = mVodcoursePlayList.get(i).getBjyVideoId();
                    token = mVodcoursePlayList.get(i).getToken();

                    // Carries the class id, course title and image, the select flag and the lesson
                    // rid. It travels as the JSON argument of newDownloadTask, so this course data
                    // stays with the Baijiayun task.
                    BjyCourseBean bjyCourseBean = new BjyCourseBean();
                    bjyCourseBean.setClassid(classid);
                    bjyCourseBean.setClassTitle(course.title);
                    bjyCourseBean.setClassScaleimg(course.scaleimg);
                    bjyCourseBean.setSelect(select);
                    bjyCourseBean.setRid(mVodcoursePlayList.get(i).getRid());

                    Gson gson = new Gson();
                    // Same result as gson.toJson, routed through the NBS wrapper so the call is
                    // traced.
                    String gsonString = NBSGsonInstrumentation.toJson(gson, bjyCourseBean);

                    if (playerType == 1) {
                        CommonUtils.showToast("百家云下载");
                        // bjyVideoId must parse as a long or this throws before any task is
                        // created. Success refreshes the list and shows a toast; failure shows a
                        // toast and logs the error. Both run on the main thread.
                        downloadManager.newDownloadTask(fileName, Long.parseLong(bjyVideoId),
                                token, definitionList, 0,gsonString).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Action1<DownloadTask>() {
                                    @Override
                                    public void call(DownloadTask downloadTask) {
                                        downLoadListAdapter.notifyDataSetChanged();
                                        CommonUtils.showToast("添加下载成功");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        CommonUtils.showToast("添加下载失败");
                                        throwable.printStackTrace();
                                        Log.e("error", throwable.toString() + "````" + throwable.getMessage());
                                    }
                                });

                        Log.e("shuju", fileName + "``" + bjyVideoId + "``" + token);
                    }else if(playerType == 0){
                        // The CC file is created through MediaUtil from the lesson title with a
                        // ".pcm" suffix.
                        File file = MediaUtil.createMD5File(record.getVoname(), ".pcm");

                        Downloader downloader = new Downloader(file, record.getVodid(),
                                record.getCc_uid(), record.getApi_key());
                        downloader.setDownloadDefinition(DWSpeedMediaPlayer.HIGH_DEFINITION);
                        // The downloader is stored in the application-wide map under the lesson
                        // title, so a second lesson with the same title replaces the entry for the
                        // first.
                        UniApplicationLike.getInstance().getDownloaderHashMap().put(record.getVoname(), downloader);

                        //将课程数据设置到数据库
                        DownloadVideoInfo info = new DownloadVideoInfo(record.getVodid(), rid,classScaleimg, courseTitle,
                                record.getVoname(), record.getCc_uid(), record.getApi_key(), 0, null,
                                Downloader.WAIT, new Date(), 10, Integer.valueOf(record.getSort()), classid, teacher);
                        // 将课程数据设置到内存
                        DataSet.addDownloadInfo(info);
                        //开启下载
                        Intent service = new Intent(activity, DownloadVideoService.class);
                        service.putExtra("name", record.getVc_name());
                        service.putExtra("title", record.getVoname());
                        service.putExtra("userid", record.getCc_uid());
                        service.putExtra("apikey", record.getApi_key());
                        service.putExtra("videoId", record.getVodid());

                        // The service is started before DataSet.saveData, so the in-memory record
                        // already exists when the service begins and is then saved.
                        activity.startService(service);
                        DataSet.saveData();
                    }else {
                        File file = MediaUtil.createMD5File(record.getVoname(), ".pcm");
                        //创建下载文件
                        Downloader downloader = new Downloader(file, record.getVodid(),
                                record.getCc_uid(), record.getApi_key());
                        //设置下载清晰度
                        downloader.setDownloadDefinition(DWSpeedMediaPlayer.HIGH_DEFINITION);
                        UniApplicationLike.getInstance().getDownloaderHashMap().put(record.getVoname(), downloader);
                        //将课程数据设置到数据库
                        DownloadVideoInfo info = new DownloadVideoInfo(record.getVodid(), rid,classScaleimg, courseTitle,
                                record.getVoname(), record.getCc_uid(), record.getApi_key(), 0, null,
                                Downloader.WAIT, new Date(), 10, Integer.valueOf(record.getSort()), classid, teacher);
                        // 将课程数据设置到内存
                        DataSet.addDownloadInfo(info);
                        //开启下载
                        Intent service = new Intent(activity, DownloadVideoService.class);
                        service.putExtra("name", record.getVc_name());
                        service.putExtra("title", record.getVoname());
                        service.putExtra("userid", record.getCc_uid());
                        service.putExtra("apikey", record.getApi_key());
                        service.putExtra("videoId", record.getVodid());
                        activity.startService(service);
                        DataSet.saveData();

                        downloadManager.newDownloadTask(fileName, Long.parseLong(bjyVideoId),
                                token, definitionList, 0,gsonString).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Action1<DownloadTask>() {
                                    @Override
                                    public void call(DownloadTask downloadTask) {
                                        downLoadListAdapter.notifyDataSetChanged();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        CommonUtils.showToast("网络连接异常，请检查网络");

                                    }
                                });
                    }
                }
                i++;
        }
        // Nothing was selected, so nothing was queued and the user stays on this screen.
        if (m == 0) {
            CommonUtils.showToast("请选择下载课程");
            return;
        }
        // Opens the download manager with the updated lesson list; this runs after requests were
        // issued, before the Baijiayun callbacks have necessarily fired.
        Intent intent = new Intent(activity, DownloadManageActivity.class);
        Bundle bundle = new Bundle();
        if(mVodcoursePlayList !=null){
            bundle.putSerializable("data", mVodcoursePlayList);
        }
        intent.putExtras(bundle);
        intent.putExtra("classid", classid);
        intent.putExtra("from", 1);
        startActivity(intent);
        downLoadListAdapter.notifyDataSetChanged();
    }

    //检测数据下载提示
    private void showDiaLog() {

        if (null == mDialog) {
            mDialog = new CustomUniformDialog(activity, R.layout.dialog_type3);
            TextView tv_notify_message = (TextView) mDialog.findViewById(R.id.tv_notify_message);
            TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            TextView tv_continue = (TextView) mDialog.findViewById(R.id.tv_continue);

            tv_notify_message.setText("缓存课程会产生额外流量，可能导致运营商向您收取更多额外费用，建议您连接Wi-Fi后再继续使用。");
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dismissDialog();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dismissDialog();
                    downVideo();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
        // Showing only when it is hidden keeps repeated taps from calling show on a dialog already
        // open.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Scratch values for the lesson currently being queued in downVideo.
     */
    private String fileName;
    private String bjyVideoId;
    private String token;
    private String teacher;
    private String rid; // 课程id
    private String cc_key; // CC账户的api_key
    private String cc_uid; // CC账户的userid
    private String cc_vid; // 视频id
    private String timeLength; // 视频时长

    /**
     * Refreshes statuses every time the screen becomes visible, for example after returning from
     * DownloadManageActivity, and so also clears selections. On the first start the adapter does
     * not exist yet because it is created only after the fetch, hence the null check.
     */
    @Override
    protected void onStart() {

        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        initIntent();
        if (downLoadListAdapter != null) {
            downLoadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports page start and resume to Umeng analytics under TAG; onPause reports the matching
     * end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Enables the confirm button and darkens its text (#333333) when at least one lesson is
     * selected; otherwise it is disabled with grey text (#999999). For example, deselecting the
     * last selected lesson turns it grey.
     */
    private void setDownloadBtnState() {
        boolean isEnable = false;
        for (int i = 0; i < mVodcoursePlayList.size(); i++) {
            if (mVodcoursePlayList.get(i).isSelect()) {
                isEnable = true;
                break;
            }
        }

        if(isEnable){
            tv_down_confirm.setTextColor(Color.parseColor("#333333"));
            tv_down_confirm.setEnabled(isEnable);
        }else{
            tv_down_confirm.setTextColor(Color.parseColor("#999999"));
            tv_down_confirm.setEnabled(isEnable);
        }
    }

    /**
     * Shows one row per lesson in mVodcoursePlayList, read live from the outer class.
     */
    public class DownLoadListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        public DownLoadListAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Method.isListEmpty decides the empty case, so an empty list gives zero rows.
            return Method.isListEmpty(mVodcoursePlayList) ? 0 : mVodcoursePlayList.size();
        }

        @Override
        public Object getItem(int position) {
            return Method.isListEmpty(mVodcoursePlayList) ? 0 : mVodcoursePlayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row state follows a fixed priority: downloaded, then in progress (both grey text), then
         * selected, then unselected. A recycled row reuses the ViewHolder that its constructor
         * stored as the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final VodCoursePlayBean.LessionBean item = mVodcoursePlayList.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_course_download_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_record_lesson_name.setText(item.Title);
            if (isCoursewareDownloaded(item)) {
                viewHolder.iv_record_status.setImageResource(R.drawable.record_down_play);
                viewHolder.tv_record_lesson_name.setTextColor(Color.parseColor("#999999"));
            } else if (isCoursewareDownloading(item)) {
                    viewHolder.iv_record_status.setImageResource(R.drawable.record_down_unplay);
                viewHolder.tv_record_lesson_name.setTextColor(Color.parseColor("#999999"));
            } else if (item.isSelect()) {
                viewHolder.iv_record_status.setImageResource(R.drawable.icon_checked);
                viewHolder.tv_record_lesson_name.setTextColor(Color.parseColor("#333333"));
            } else {
                viewHolder.iv_record_status.setImageResource(R.drawable.icon_check_normal);
                viewHolder.tv_record_lesson_name.setTextColor(Color.parseColor("#333333"));
            }
            Log.e("Status", item.getStatus() + "``");

            // A new listener is attached on each bind and captures this row's lesson. Finished or
            // in-progress lessons only show a toast; any other lesson toggles its selection,
            // updates the confirm button and redraws the list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (isCoursewareDownloaded(item)) {
                        ToastUtils.showShort("该课程已缓存完成");
                    } else if (isCoursewareDownloading(item)) {
                        ToastUtils.showShort("该课程加入缓存");
                    } else if (item.isSelect()) {
                        item.setSelect(false);
                        setDownloadBtnState();
                        downLoadListAdapter.notifyDataSetChanged();
                    } else {
                        item.setSelect(true);
                        setDownloadBtnState();
                        downLoadListAdapter.notifyDataSetChanged();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            return convertView;
        }

        /**
         * Binds the row's icon and title with ButterKnife and stores itself as the view's tag,
         * which getView reads back for recycled rows.
         */
        class ViewHolder {

            @BindView(R.id.iv_record_status) ImageView iv_record_status;    //下载图标
            @BindView(R.id.tv_record_lesson_name) TextView tv_record_lesson_name;//下载课程名称

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
                view.setTag(this);
            }
        }
    }

    /**
     * Accepts the finish value of either back end, because lesson statuses come from CC Downloader
     * records or Baijiayun TaskStatus depending on the lesson.
     */
    private boolean isCoursewareDownloaded(VodCoursePlayBean.LessionBean info) {
        return (info.getStatus() == Downloader.FINISH || info.getStatus() == TaskStatus.Finish.getType()) ;
    }
    /**
     * Covers download, pause and wait for CC and downloading, pause and new for Baijiayun, so a
     * just-added task already counts as in progress.
     */
    private boolean isCoursewareDownloading(VodCoursePlayBean.LessionBean info) {
        return info.getStatus() == Downloader.DOWNLOAD || info.getStatus() == Downloader.PAUSE || info.getStatus() == Downloader.WAIT||
                info.getStatus() == TaskStatus.Downloading.getType() ||
                info.getStatus() == TaskStatus.Pause.getType() ||
                info.getStatus() == TaskStatus.New.getType();
    }


    /**
     * No fragments are used, so these BaseActivity hooks return defaults or do nothing.
     */
    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int which) {
        return 0;
    }

    @Override
    public Serializable getDataFromActivity(String type) {
        return null;
    }

    @Override
    public void updateDataFromFragment(String type, Serializable data) {

    }

    @Override
    public void onFragmentClickEvent(int type, Bundle bundle) {

    }


    /**
     * NBS tracing starts only after the base onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    /**
     * Reports post-create to NBS before passing it on to the base class.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {

		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reports post-resume to NBS before passing it on to the base class.
     */
    @Override
    public void onPostResume() {

		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    /**
     * Tells the NBS monitor the activity stopped, matching the activityStarted call in onStart.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
