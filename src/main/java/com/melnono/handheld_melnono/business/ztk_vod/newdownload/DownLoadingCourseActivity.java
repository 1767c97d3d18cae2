/*
 * Lists unfinished video downloads from two sources in one screen and lets the user start, pause,
 * select and delete them. One source is the DownloadTask list of DownloadManager (the BJY side).
 * The other is the DownloadVideoInfo records in DataSet, which the bound DownloadVideoService
 * downloads one at a time (the CC side). initDownLoadingCourse rebuilds the shared display list,
 * CC rows first and then BJY rows. A reload follows a delete, a "start all" or "pause all" tap, a
 * finished task and each ACTION_DOWNLOADING broadcast. A one-second timer reads the service binder
 * and posts the current title to a main-thread handler, which writes CC progress into the matching
 * rows. The page closes once no unfinished item remains.
 */
package com.melnono.handheld_melnono.business.ztk_vod.newdownload;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownloadUtils;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.ui.CustomUniformDialog;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class DownLoadingCourseActivity extends BaseActivity implements View.OnClickListener{
    private TopActionBar toolbar;
    private FrameLayout fl_edit;
    private FrameLayout fl_unedit;
    private TextView tv_down_finished;
    private ListView lv_downloading;
    private TextView tv_cancel_select;
    private ImageView img_select_all,img_downing_change;
    private CustomConfirmDialog deleteDlg;
    /**
     * True while the row checkboxes and the delete bar are shown; ViewHolder.refresh reads it to
     * show or hide the select icon.
     */
    private boolean isEdit = false;
    /**
     * True means the next tap on the select-all bar selects every row. False means the tap clears
     * every row. It is reset to true whenever edit mode ends.
     */
    private boolean isALL = true;
    private Button bt_down_delete;
    private DowningAdapter adapter;
    /**
     * Runs timerTask every second on the Timer's own background thread, not on the main thread.
     */
    private Timer timer = new Timer();
    /**
     * The one list object the adapter also holds, so it is only ever cleared and refilled in place
     * and never replaced.
     */
    private List<NewDownLoadInfo> downloadingVodInfos = new ArrayList<>();
    /**
     * initDownLoadingCourse only appends to downloadingBJY and downloadingCC and never clears
     * them, so every caller after the first clears both lists before calling it. Without that,
     * rows would be duplicated.
     */
    private List<DownloadModel> downloadingBJY = new ArrayList<>();
    private List<DownloadModel> downloadFinishBJY = new ArrayList<>();
    private List<DownloadVideoInfo> downloadingCC = new ArrayList<>();
    private List<DownloadVideoInfo> downloadFinishCC = new ArrayList<>();
    /**
     * The CC records whose status is WAIT. startWaitStatusDownload hands the first of them to the
     * service once the running download finishes.
     */
    private List<DownloadVideoInfo> downloadingWaitCC = new ArrayList<>();
    private DownloadManager downloadManager;
    private Context context;
    private DownLoadingCourseActivity activity;
    private DownloadModel downloadModel;

    private Intent service;
    private DownloadVideoService.DownloadBinder binder;
    private ServiceConnection serviceConnection;
    private DownloadedReceiver receiver;
    private boolean isBind;
    private CustomUniformDialog mDialog;
    /**
     * Drives the "全部开始"/"全部暂停" label: true means the bar pauses everything on its next tap, false
     * means it starts everything.
     */
    private boolean isStart=false;
    /**
     * Title of the CC item the service is working on. It is set from the binder each second, from
     * broadcasts, and whenever this page starts the service. It is compared with each row's target
     * name to find the active row.
     */
    private String currentDownloadTitle;
    private ProgressDialog pd;
    /**
     * Runs on the Timer thread, so it only reads the binder and posts a Message. All list and view
     * changes happen in handler on the main thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // binder stays null until onServiceConnected runs, and isStop() being true means the
            // service has no active download, so nothing is posted in either case.
            if(binder != null && !binder.isStop()){
                currentDownloadTitle = binder.getTitle();
                // A null title or an empty CC list means there is no row to update, so no message
                // is sent.
                if(currentDownloadTitle == null || downloadingCC.isEmpty()){
                    return;
                }
                Message msg = new Message();
                msg.obj = currentDownloadTitle;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Created during construction on the main thread, so the no-argument Handler uses the main
     * looper and handleMessage may touch views.
     */
    private Handler handler = new Handler(){
        // The last progress value written to the rows. A tick that brings the same value skips the
        // list update. For example, with ticks of 40, 42 and 42, only the first two update.
        private int currentProgress = 0;
        // Index of the row in downloadingCC whose title matches the message. It is -1 when none
        // matches, and then no update happens.
        private int currentPosition = -1;
        public void handleMessage(Message msg){
            String title = (String) msg.obj;
            if(title == null || downloadingCC.isEmpty()){
                return;
            }
            // Resolves the title to an index in downloadingCC, or -1 if no title matches, so an
            // index from an earlier message is never used on a reloaded list.
            resetHandlingTitle(title);
            // Reached only through messages from timerTask, which posts only after checking that
            // binder is not null.
            int progress = binder.getProgress();
            // Progress 0 is also skipped, so a download that has not yet reported any bytes leaves
            // the row as it is.
            if(progress > 0 && currentPosition != -1){
                if(currentProgress == progress){
                    return;
                }
                currentProgress = progress;
                // The record is taken out, updated and put back at the same index, so the row
                // order in downloadingCC stays as it was.
                DownloadVideoInfo downloadInfo = downloadingCC.remove(currentPosition);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                DataSet.updateDownloadInfo(downloadInfo);
                // Every display row with CC status DOWNLOAD gets the binder's progress. Since the
                // service runs one CC download at a time, this normally reaches just the active
                // row.
                for (int i = 0; i < downloadingVodInfos.size(); i++) {
                    if(downloadingVodInfos.get(i).getCcstatus() == Downloader.DOWNLOAD){
                        downloadingVodInfos.get(i).setCcprogress(binder.getProgress());
                        downloadingVodInfos.get(i).setProgressText(binder.getProgressText());
                    }
                }
                // Reinserting at currentPosition restores the original order, because the remove
                // above shifted later items down by one.
                downloadingCC.add(currentPosition,downloadInfo);
                adapter.notifyDataSetChanged();
                lv_downloading.invalidate();
            }
            super.handleMessage(msg);
        }

        // Searches by title on every message instead of keeping an index, because the list may
        // have been rebuilt between ticks. For example, after a reload that moved the active item
        // from index 2 to 0, the search yields 0.
        private void resetHandlingTitle(String title) {
            currentPosition = -1;
            for (DownloadVideoInfo d :
                    downloadingCC) {
                if(d.getTitle().equals(title)){
                    currentPosition = downloadingCC.indexOf(d);
                    break;
                }
            }
        }
    };

    /**
     * Receives the result of the background delete thread: what 0 is failure and what 1 is
     * success. It also dismisses the progress dialog that deleteVodLiveCacheForDownload opened.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){

                // The dialog is dismissed and a failure toast shown; the list is not reloaded, so
                // it still shows its last state.
                case 0:
                    pd.dismiss();
                    CommonUtils.showToast("删除失败");
                    break;
                case 1:
                    pd.dismiss();
                    downloadingBJY.clear();
                    downloadingCC.clear();
                    // The two appended lists are cleared before the reload so the rebuilt rows are
                    // not added on top of the old ones.
                    initDownLoadingCourse();
                    // With null the broadcast carries status PAUSE. It also reaches this page's
                    // own DownloadedReceiver, which reloads the lists once more.
                    sendBoardCast_DownLoadStatusChanged(null);
                    break;
            }
        }
    };

    private Gson gson;
    @Override
    protected int onSetRootViewId() {
        // A window feature request only takes effect if it happens before the window's content is
        // set, so it is made while the layout id is being requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_downing;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        context = getApplicationContext();
        activity = this;
        // The manager must exist before initDownLoadingCourse below, which reads all of its tasks.
        downloadManager = DownloadService.getDownloadManager(activity);
        initView();
        initTitle();
        initConfig();
        // Binding is asynchronous: binder stays null until onServiceConnected, and the timer task
        // checks for that.
        bindServer();
        // The adapter is built before the first load because initDownLoadingCourse ends with
        // adapter.notifyDataSetChanged(). It receives the same list object, so later refills show
        // up without rebuilding it.
        adapter = new DowningAdapter(activity, downloadingVodInfos);
        // On this first call downloadingBJY and downloadingCC are still empty, so no clearing is
        // needed yet.
        initDownLoadingCourse();
        initMethod();
        lv_downloading.setAdapter(adapter);
    }

    private void initView() {
        gson=new Gson();
        fl_unedit = (FrameLayout) findViewById(R.id.fl_unedit);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        bt_down_delete = (Button) findViewById(R.id.bt_down_delete);
        img_select_all = (ImageView) findViewById(R.id.img_select_all);
        img_downing_change = (ImageView) findViewById(R.id.img_downing_change);
        tv_down_finished = (TextView) findViewById(R.id.tv_down_finished);
        lv_downloading = (ListView) findViewById(R.id.lv_downloading);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);
    }

    private void initTitle() {
        toolbar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        toolbar.setTitle("正在缓存");
        toolbar.showButtonText("编辑", 4);
        toolbar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            @Override
            public void onRightButton2Click(View view) {
            }

            @Override
            public void onRightButtonClick(View view) {
                tv_cancel_select.setText("全选");
                img_select_all.setImageResource(R.drawable.img_down_unselect);
                if (isEdit == false) {
                    toolbar.showButtonText("取消", 4);
                    fl_edit.setVisibility(View.VISIBLE);
                    fl_unedit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.VISIBLE);
                    isEdit = true;
                } else {
                    toolbar.showButtonText("编辑", 4);
                    isEdit = false;
                    fl_unedit.setVisibility(View.VISIBLE);
                    for(int i=0;i<downloadingVodInfos.size();i++){
                        downloadingVodInfos.get(i).setXuanzhong(false);
                    }
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    fl_edit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initConfig() {
        // Delay 0 and period 1000 ms: the first poll runs at once, then once a second until
        // onDestroy cancels it.
        timer.schedule(timerTask,0,1000);
        receiver = new DownloadedReceiver();
        // Registered on this activity and removed again in onDestroy. The status broadcast that
        // sendBoardCast_DownLoadStatusChanged sends uses the same action and also lands here.
        activity.registerReceiver(receiver, new IntentFilter(DownloadVideoService.ACTION_DOWNLOADING));
    }
    private void bindServer() {
        service = new Intent(context,DownloadVideoService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", "" + name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the bound service returns its DownloadBinder. From here on the
                // timer, row taps and delete use it.
                binder = (DownloadVideoService.DownloadBinder) service;

            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running, so a binder exists
        // even before any download was started.
        activity.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Time of the last accepted tap, shared by the start/pause bar and every row. A second tap
     * within 1000 ms of it is ignored in both places.
     */
    private long currentTimeStamp = 0;

    /**
     * Sorts BJY tasks and CC records into finished and unfinished lists, then builds the display
     * list with CC items first and BJY items after. The finished and wait lists are rebuilt here,
     * so a deleted or finished item leaves them.
     */
    private void initDownLoadingCourse(){
        downloadFinishBJY.clear();
        downloadFinishCC.clear();
        downloadingWaitCC.clear();
        // Each BJY task goes either to the finished list or to downloadingBJY, by whether its
        // status is TaskStatus.Finish.
        List<DownloadTask> downloadBJY = downloadManager.getAllTasks();
        for(DownloadTask downloadInfo : downloadBJY){
            downloadModel = downloadInfo.getDownloadInfo();
            if(downloadInfo.getTaskStatus() == TaskStatus.Finish){
                downloadFinishBJY.add(downloadModel);
            }else {
                downloadingBJY.add(downloadModel);
            }
        }
        // CC 状态：100 等待，200 下载中，300 暂停，400 完成
        List<DownloadVideoInfo> downloadCC = DataSet.getDownloadInfos();
        for(DownloadVideoInfo downloadInfo : downloadCC){
            if(downloadInfo.getStatus() == Downloader.FINISH){
                downloadFinishCC.add(downloadInfo);
            }else {
                downloadingCC.add(downloadInfo);
            }
            // A WAIT record is placed in downloadingCC above and also in downloadingWaitCC, which
            // feeds startWaitStatusDownload.
            if(downloadInfo.getStatus() == Downloader.WAIT){
                downloadingWaitCC.add(downloadInfo);
            }
        }
        // The unfinished records of each source are converted into NewDownLoadInfo rows so that
        // one adapter can show both.
        List<NewDownLoadInfo> downloadVodCC = DownloadUtils.convertDownloadCCListToDownloadVodInfo(downloadingCC);
        List<NewDownLoadInfo> downloadVodBJY = DownloadUtils.convertBJYListToNewDownLoadList(downloadingBJY);

        // Cleared and refilled in place, since the adapter holds this exact list object.
        downloadingVodInfos.clear();
        downloadingVodInfos.addAll(downloadVodCC);
        downloadingVodInfos.addAll(downloadVodBJY);

        // finish() does not leave this method, so the remaining steps still run on the closing
        // page.
        if (downloadingVodInfos == null || downloadingVodInfos.size() <= 0) {// 没有正在缓存的课程时关闭页面
            finish();
        }
        // When there are no unfinished CC records, startDownloading is called to start the first
        // row in New or Pause state.
        if(Method.isListEmpty(downloadingCC)){
            startDownloading();
        }
        adapter.notifyDataSetChanged();
        Log.e("downloadingVodInfos",downloadingVodInfos.size()+"``"+downloadBJY.size()+"``"+downloadCC.size()+"``"+downloadingBJY.size()+"``"+downloadingCC.size());
    }

    /**
     * Starts at most one task: the first row, in display order, whose status is New or Pause. The
     * task is looked up by video id, and nothing happens if no task matches.
     */
    private void startDownloading() {
        NewDownLoadInfo target = null;
        for(NewDownLoadInfo info : downloadingVodInfos){
            // Rows are checked in list order, so with rows [Downloading, Pause, New] the second
            // row is the one started.
            if(info.getStatus() == TaskStatus.New || info.getStatus() == TaskStatus.Pause){
                target = info;
                break;
            }
        }
        if(target != null){
            DownloadTask task = downloadManager.getTaskByVideoId(target.getVideoId());
            if(task != null){
                task.start();
            }
        }
    }

    /**
     * Sets the start/pause bar from the rows' states. isStart becomes true when every row is
     * downloading or waiting, and false when every row is paused. A mix leaves it unchanged. With
     * an empty list both counts equal 0, so it ends false.
     */
    private void initMethod() {
        int startNum = 0;
        int stopNum = 0;

        for(int i=0;i<downloadingVodInfos.size();i++){
            if(downloadingVodInfos.get(i).getCcstatus()==Downloader.DOWNLOAD||downloadingVodInfos.get(i).getCcstatus()==Downloader.WAIT
                    ||downloadingVodInfos.get(i).getStatus() == TaskStatus.Downloading){
                startNum=startNum+1;
            }
        }
        for(int i=0;i<downloadingVodInfos.size();i++){
            if(downloadingVodInfos.get(i).getCcstatus()==Downloader.PAUSE|| downloadingVodInfos.get(i).getStatus() == TaskStatus.Pause){
                stopNum = stopNum + 1;
            }
        }
        // For example, 3 rows with 2 downloading and 1 paused give startNum 2 and stopNum 1.
        // Neither matches 3, so isStart keeps its earlier value.
        if(startNum == downloadingVodInfos.size()){
            isStart=true;
        }
        if(stopNum == downloadingVodInfos.size()){
            isStart=false;
        }
        // 初始化全部开始按钮
        initStart();
    }

    private void initStart() {
        if(isStart){
            tv_down_finished.setText("全部暂停");
            img_downing_change.setImageResource(R.drawable.video_download_pause);
        }else{
            tv_down_finished.setText("全部开始");
            img_downing_change.setImageResource(R.drawable.video_download_start);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Select-all bar. It flips every row's selection at once, and isALL records which way
            // the next tap goes.
            case R.id.fl_edit:
                if(isALL == true) {
                    for(int i=0;i<downloadingVodInfos.size();i++){
                        downloadingVodInfos.get(i).setXuanzhong(true);
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL=false;
                }else{
                    for(int i=0;i<downloadingVodInfos.size();i++){
                        downloadingVodInfos.get(i).setXuanzhong(false);
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_unedit:
                // Two guards apply: CommonUtils.isFastDoubleClick and the 1000 ms gap since
                // currentTimeStamp. Only a tap that passes both acts.
                if(!CommonUtils.isFastDoubleClick()){
                    // For example, a tap accepted at 10,000 ms sets the stamp, a tap at 10,600 ms
                    // (gap 600) is dropped, and one at 11,100 ms (gap 1,100) is accepted.
                    if(System.currentTimeMillis() - currentTimeStamp < 1000){
                        return;
                    }
                    currentTimeStamp = System.currentTimeMillis();
                    // Pause-all branch. Downloading BJY tasks are paused. CC rows that are waiting
                    // are marked paused, and the CC item the service is downloading is paused
                    // through the binder.
                    if(isStart){
                        tv_down_finished.setText("全部开始");
                        img_downing_change.setImageResource(R.drawable.video_download_start);
                        isStart = false;
                        int nums=0;
                        for (NewDownLoadInfo downloadVideoInfo: downloadingVodInfos){
                            // A BJY task is paused only if downloadingBJY has items and the row's
                            // status is Downloading. The task is fetched by the row's video id.
                            if (!Method.isListEmpty(downloadingBJY)
                                    && downloadVideoInfo.getStatus() == TaskStatus.Downloading) {
                                downloadManager.getTaskByVideoId(downloadVideoInfo.getVideoId()).pause();
                            }
                            if(!Method.isListEmpty(downloadingCC)){
                                // The first waiting CC row found switches every WAIT record in
                                // downloadingCC to PAUSE, so the queue stops advancing.
                                if(downloadVideoInfo.getCcstatus()==Downloader.WAIT){
                                    downloadVideoInfo.setCcstatus(Downloader.PAUSE);
                                    for(int i = 0;i<downloadingCC.size();i++){
                                        if(downloadingCC.get(i).getStatus()==Downloader.WAIT){
                                            downloadingCC.get(i).setStatus(Downloader.PAUSE);
                                        }
                                    }
                                }else if(downloadVideoInfo.getCcstatus()==Downloader.DOWNLOAD){
                                    // The binder is paused whichever row has DOWNLOAD status; the
                                    // service holds just one active CC download.
                                    binder.pause();
                                }
                            }
                            nums = nums+1;
                        }
                    }else{
                        // The storage check comes before the button switches to "pause all", so a
                        // low-space return leaves the label as it was. The value 200 is compared
                        // with whatever unit CommonUtils.getSDFreeSize returns.
                        if(CommonUtils.getSDFreeSize() < 200){
                            CommonUtils.showToast("系统内存不足");
                            return;
                        }
                        tv_down_finished.setText("全部暂停");
                        img_downing_change.setImageResource(R.drawable.video_download_pause);
                        isStart = true;
                        int num=0;
                        for (NewDownLoadInfo downloadVideoInfo: downloadingVodInfos){
                            // Start-all for BJY covers Pause, New and Error tasks. A row counts as
                            // BJY only when its video token is not empty.
                            if (!Method.isListEmpty(downloadingBJY)
                                    &&(downloadVideoInfo.getStatus() == TaskStatus.Pause || downloadVideoInfo.getStatus() == TaskStatus.New || downloadVideoInfo.getStatus() == TaskStatus.Error)
                                    && !TextUtils.isEmpty(downloadVideoInfo.getVideoToken())) {
                                downloadManager.getTaskByVideoId(downloadVideoInfo.getVideoId()).start();
                            }
                            if(!Method.isListEmpty(downloadingCC)){
                                // Each paused CC row takes one of three paths: start the service
                                // if it is stopped, resume if it is the service's current paused
                                // item, or otherwise join the wait queue.
                                if(downloadVideoInfo.getCcstatus()==Downloader.PAUSE){

                                    // A stopped service is started with this row's extras, and
                                    // currentDownloadTitle is set right away so later checks know
                                    // which row is active.
                                    if(binder.isStop()){
                                        Intent service = new Intent(context,DownloadVideoService.class);
                                        service.putExtra("name", downloadVideoInfo.getName());
                                        service.putExtra("title", downloadVideoInfo.getTargetName());
                                        service.putExtra("userid", downloadVideoInfo.getUserid());
                                        service.putExtra("apikey", downloadVideoInfo.getApikey());
                                        service.putExtra("videoId", downloadVideoInfo.getCcvideoId());
                                        activity.startService(service);
                                        currentDownloadTitle = downloadVideoInfo.getTargetName();
                                    }else{
                                        // The binder is resumed only when it reports PAUSE for
                                        // this same title. Any other state is left alone.
                                        if(downloadVideoInfo.getTargetName().equals(currentDownloadTitle)){
                                            switch (binder.getDownloadStatus()){
                                                case Downloader.PAUSE:
                                                    binder.download();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }else{
                                            // Other paused rows become WAIT, and every PAUSE
                                            // record in downloadingCC becomes WAIT with them, so
                                            // the service picks them up in turn.
                                            downloadVideoInfo.setCcstatus(Downloader.WAIT);
                                            for(int i = 0;i<downloadingCC.size();i++){
                                                if(downloadingCC.get(i).getStatus() == Downloader.PAUSE){
                                                    downloadingCC.get(i).setStatus(Downloader.WAIT);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            num = num+1;
                        }
                    }
                    // Either branch ends with a full reload, so the rows reflect the states read
                    // back from DownloadManager and DataSet.
                    downloadingBJY.clear();
                    downloadingCC.clear();
                    initDownLoadingCourse();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.bt_down_delete:
                // Selected rows are split by video token: a non-empty token marks a BJY row, which
                // is deleted through its DownloadTask, and every other row is converted to a
                // DataSet record.
                List<DownloadVideoInfo> ccList=new ArrayList<DownloadVideoInfo>();
                List<DownloadTask> bjyList=new ArrayList<DownloadTask>();
                for(int i=0;i<downloadingVodInfos.size();i++){
                    if(downloadingVodInfos.get(i).isXuanzhong()){
                        // getTaskByVideoId may yield null, and that value is added to bjyList as
                        // it is.
                        if(!TextUtils.isEmpty(downloadingVodInfos.get(i).getVideoToken())){
                            DownloadTask deleteTask = downloadManager.getTaskByVideoId(downloadingVodInfos.get(i).getVideoId());
                            bjyList.add(deleteTask);
                        } else {
                            ccList.add(DownloadUtils.convertNewDownLoadInfoToDownloadVideoInfo(downloadingVodInfos.get(i)));
                        }
                    }
                }
                // The dialog is chosen by which unfinished lists have items, not by what was
                // selected. For example, with only BJY downloads present the BJY dialog opens.
                // When both lists are empty, no dialog appears.
                if(!Method.isListEmpty(downloadingBJY) && Method.isListEmpty(downloadingCC)){
                    showBJYDeleteDlg(bjyList);
                }else if(Method.isListEmpty(downloadingBJY) && !Method.isListEmpty(downloadingCC)){
                    showCCDeleteDlg(ccList);
                }else if(!Method.isListEmpty(downloadingBJY) && !Method.isListEmpty(downloadingCC)){
                    showDeleteDlg(bjyList, ccList);
                }
                break;
        }
    }

    /**
     * Does nothing for an empty selection. Confirming deletes the records on a background thread
     * and leaves edit mode at once.
     */
    private void showCCDeleteDlg(final List<DownloadVideoInfo> itemList) {
        if(!Method.isListEmpty(itemList)) {
            if(deleteDlg == null){
                // deleteDlg is created once and shared by all three delete paths. Each path sets
                // its own confirm listener before showing it.
                deleteDlg = DialogUtils.createDialog(activity,"提示","即将删除所选课程\n该操作不可恢复");
            }
            // The listener is replaced on every call, so confirming always acts on the list passed
            // to the latest call.
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteVodLiveCacheForDownload(itemList);
                    hidenBottom();

                }
            });
            // A dialog that is already showing is not shown again; its listener has still been
            // swapped above.
            if(!deleteDlg.isShowing()){
                deleteDlg.show();
            }
        }

    }

    /**
     * Removes CC records on a worker thread while a progress dialog blocks the page. The result
     * goes back to mHandler, which dismisses the dialog and reloads on success.
     */
    private void deleteVodLiveCacheForDownload(final List<DownloadVideoInfo> mList){
        pd= new ProgressDialog(activity);
        pd.setMessage("正在删除...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The DataSet work runs off the main thread. Only mHandler touches views afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One Message is obtained up front and sent once, with what set to either 1 or 0.
                Message msg=mHandler.obtainMessage();
                try {
                    for(int i=0;i<mList.size();i++) {
                        DownloadVideoInfo info = mList.get(i);
                        if(!TextUtils.isEmpty(info.getTitle())){
                            // The item the service is downloading is cancelled before its record
                            // is removed. A record with an empty title is skipped entirely.
                            if(!binder.isStop()){
                                if(info.getTitle().equals(currentDownloadTitle)){
                                    binder.cancel();
                                }
                            }
                            DataSet.removeDownloadInfo(info.getTitle());
                        }
                    }
                    // Removals are saved only after the whole loop. If an exception stops the
                    // loop, saveData is skipped and what=0 is sent.
                    DataSet.saveData();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=0;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Broadcasts ACTION_DOWNLOADING with a status. Given a record, its status is sent and the
     * record is written to DataSet. Given null, PAUSE is sent.
     */
    public void sendBoardCast_DownLoadStatusChanged(DownloadVideoInfo vodLiveCache){
        Intent intent = new Intent(DownloadVideoService.ACTION_DOWNLOADING);
        if(vodLiveCache != null){
            intent.putExtra("status", vodLiveCache.getStatus());
            DataSet.updateDownloadInfo(vodLiveCache);
        }else{
            intent.putExtra("status", Downloader.PAUSE);
        }
        // Sent through the application context. This page's registered receiver listens for the
        // same action.
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Confirming deletes each task in turn and reloads after every deletion. hidenBottom also runs
     * after each one and may close the page once the list is empty.
     */
    private void showBJYDeleteDlg(final List<DownloadTask> deleteTask) {
        if(deleteTask != null) {
            if(deleteDlg == null){
                deleteDlg = DialogUtils.createDialog(activity,"提示","即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty task list the loop body never runs, so the dialog's confirm
                    // button leaves the list and edit mode unchanged.
                    for(int i = 0;i < deleteTask.size();i++){
                        downloadManager.deleteTask(deleteTask.get(i));
                        downloadingBJY.clear();
                        downloadingCC.clear();
                        initDownLoadingCourse();
                        hidenBottom();
                    }
                }
            });
            if(!deleteDlg.isShowing()){
                deleteDlg.show();
            }
        }
    }

    /**
     * Deletes both kinds: BJY tasks synchronously in the listener, CC records through the
     * background thread.
     */
    private void showDeleteDlg(final List<DownloadTask> deleteTask, final List<DownloadVideoInfo> ccList) {
        // The check passes whenever deleteTask is non-null, even if it is empty.
        if(deleteTask != null || !Method.isListEmpty(ccList)) {
            if(deleteDlg == null){
                deleteDlg = DialogUtils.createDialog(activity,"提示","即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No reload happens here. The reload after the CC delete thread's success
                    // message rereads all tasks, so it also shows these BJY deletions.
                    for(int i = 0;i < deleteTask.size();i++){
                        downloadManager.deleteTask(deleteTask.get(i));
                    }
                    // Called even with an empty ccList. The thread then only saves DataSet and
                    // reports success, which reloads the page.
                    deleteVodLiveCacheForDownload(ccList);
                    hidenBottom();
                }
            });
            if(!deleteDlg.isShowing()){
                deleteDlg.show();
            }
        }
    }

    /**
     * Leaves edit mode: hides the select bar and delete button, clears every selection and resets
     * isALL and the button text.
     */
    private void hidenBottom(){
        fl_edit.setVisibility(View.GONE);
        bt_down_delete.setVisibility(View.GONE);
        fl_unedit.setVisibility(View.VISIBLE);
        for(int i=0;i<downloadingVodInfos.size();i++){
            downloadingVodInfos.get(i).setXuanzhong(false);
        }
        isEdit = false;
        isALL = true;
        toolbar.showButtonText("编辑", 4);
        // On the CC paths this runs before the background deletion reports back, so the list
        // checked here still holds the rows being deleted.
        if (downloadingVodInfos == null || downloadingVodInfos.size() <= 0) {
            finish();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands only the first record still in WAIT state to the service, then stops. Records whose
     * status changed since they were queued are skipped.
     */
    private void startWaitStatusDownload(){
        for (DownloadVideoInfo downloadInfo : downloadingWaitCC) {
            if(downloadInfo.getStatus() != Downloader.WAIT){
                continue;
            }
            Intent service = new Intent(context,DownloadVideoService.class);
            service.putExtra("name", downloadInfo.getName());
            service.putExtra("title", downloadInfo.getTitle());
            service.putExtra("userid", downloadInfo.getUserid());
            service.putExtra("apikey", downloadInfo.getApikey());
            service.putExtra("videoId", downloadInfo.getVideoId());
            activity.startService(service);
            break;
        }
    }
    /**
     * Warns before caching over mobile data. mDialog is created only once, and the continue
     * button is set again on every call, so it acts on this call's model. The stop parameter is
     * not read.
     */
    private void showCCDialog(final boolean stop, final NewDownLoadInfo model) {
        // The dialog and its cancel button are built on the first call only; later calls reuse
        // them.
        if (null == mDialog) {
            mDialog = new CustomUniformDialog(activity, R.layout.dialog_type3);
            TextView tv_notify_message = (TextView) mDialog.findViewById(R.id.tv_notify_message);
            TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            tv_notify_message.setText("缓存课程会产生额外流量，可能导致运营商向您收取更多额外费用，建议您连接Wi-Fi后再继续使用。");
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // The continue listener is set on every call and captures this call's model.
        TextView tv_continue = (TextView) mDialog.findViewById(R.id.tv_continue);
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // If the service has a paused item, it resumes that item. Otherwise it starts a
                // new download of the row in model.
                if(Downloader.PAUSE == binder.getDownloadStatus()){
                    binder.download();
                }else{
                    Intent service = new Intent(context, DownloadVideoService.class);
                    service.putExtra("name", model.getName());
                    service.putExtra("title", model.getTargetName());
                    service.putExtra("userid", model.getUserid());
                    service.putExtra("apikey", model.getApikey());
                    service.putExtra("videoId", model.getCcvideoId());
                    activity.startService(service);
                    currentDownloadTitle = model.getTargetName();
                }
            }
        });
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The unbind and unregister calls undo the calls made in onInitView. The timer task and
        // the timer are cancelled so polling stops and its thread ends once the page is gone.
        super.onDestroy();
        activity.unbindService(serviceConnection);
        activity.unregisterReceiver(receiver);
        timerTask.cancel();
        timer.cancel();
    }

    /**
     * No fragments are hosted here, so these BaseActivity hooks return false, 0 or null, or do
     * nothing.
     */
    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int clickId) {
        return 0;
    }

    @Override
    public Serializable getDataFromActivity(String tag) {
        return null;
    }

    @Override
    public void updateDataFromFragment(String tag, Serializable data) {

    }

    @Override
    public void onFragmentClickEvent(int clickId, Bundle bundle) {

    }

    /**
     * Holds one row's views and the item last bound to it. The BJY listener in getView keeps this
     * holder and calls refresh() on it from later callbacks.
     */
    @NBSInstrumented
    public class ViewHolder {
        private ImageView img_offline_course,img_course_cover;
        private TextView tv_downing_subject,tv_offline_status,tv_space;
        private SeekBar sb_downing_progress;
        private NewDownLoadInfo downloadInfo;
        private ImageView iv_select;
        /**
         * The views are looked up once per inflated row and reused whenever ListView recycles the
         * row.
         */
        public ViewHolder(final View convertView) {
            img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
            tv_downing_subject = (TextView) convertView.findViewById(R.id.tv_downing_subject);
            sb_downing_progress = (SeekBar) convertView.findViewById(R.id.sb_downing_progress);
            tv_space = (TextView) convertView.findViewById(R.id.tv_space);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            img_course_cover = (ImageView) convertView.findViewById(R.id.img_course_cover);
            tv_offline_status = (TextView) convertView.findViewById(R.id.tv_offline_status);
        }
        /**
         * Saves the item so that refresh() with no argument can redraw it later.
         */
        public void refresh(NewDownLoadInfo downloadInfo){
            this.downloadInfo = downloadInfo;
            refresh();
        }
        /**
         * Redraws the saved item: the selection icon in edit mode, then BJY or CC status, progress
         * and cover image. A holder reused for another row redraws whichever item was bound to it
         * last.
         */
        public void refresh(){
            if(isEdit){
                iv_select.setVisibility(View.VISIBLE);
                if(downloadInfo.isXuanzhong()){
                    iv_select.setBackgroundResource(R.drawable.img_down_select);
                }else{
                    iv_select.setBackgroundResource(R.drawable.img_down_unselect);
                }
            }else {
                iv_select.setVisibility(View.GONE);
            }
            // A non-empty video token marks a BJY row. Each branch draws only while its unfinished
            // list has items.
            if(!TextUtils.isEmpty(downloadInfo.getVideoToken())){
                if(!Method.isListEmpty(downloadingBJY)){
                    tv_downing_subject.setText(downloadInfo.getTargetName());
                    if(downloadInfo.getStatus()== TaskStatus.Pause){
                        img_course_cover.setVisibility(View.VISIBLE);
                        tv_offline_status.setText("缓存暂停");
                        sb_downing_progress.setProgress(0);
                        tv_space.setVisibility(View.GONE);
                    }else{
                        img_course_cover.setVisibility(View.GONE);
                        if(downloadInfo.getStatus()==TaskStatus.Downloading){
                            tv_space.setVisibility(View.VISIBLE);
                            tv_space.setText(downloadInfo.getBjyprogressText());
                            // Both lengths are cast to int for the SeekBar; values up to
                            // 2147483647 bytes pass through unchanged.
                            sb_downing_progress.setMax((int) downloadInfo.getTotalLength());
                            sb_downing_progress.setProgress((int) downloadInfo.getDownloadLength());
                            tv_offline_status.setText("下载中");
                        }else if(downloadInfo.getStatus()==TaskStatus.Finish){
                            // A finished BJY item found during binding triggers a full reload
                            // once the list's layout is done, so the rows still to be bound keep
                            // their positions.
                            lv_downloading.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadingBJY.clear();
                                    downloadingCC.clear();
                                    initDownLoadingCourse();
                                }
                            });
                        }
                    }
                    Log.e("onProgress",downloadInfo.getStatus().getType() +"``"+downloadInfo.getDownloadLength()+"``"+downloadInfo.getBjyprogressText());
                    // The cover URL comes from the row's extra info, parsed as JSON into
                    // BjyCourseBean.
                    Glide.with(context).load(gson.fromJson(downloadInfo.getExtraInfo(),BjyCourseBean.class).getClassScaleimg()).
                            diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.load_default).
                            into(img_offline_course);
                }
            }else{
                // CC rows first take their text and progress from the row. The status checks below
                // then hide or zero these for paused and waiting rows.
                if(!Method.isListEmpty(downloadingCC)){
                    tv_downing_subject.setText(downloadInfo.getTargetName());
                    tv_space.setText(downloadInfo.getProgressText());
                    sb_downing_progress.setProgress(downloadInfo.getCcprogress());
                    // A paused row shows the cover overlay, a zeroed bar and no size text,
                    // whatever progress it had reached.
                    if(downloadInfo.getCcstatus() == Downloader.PAUSE){
                        img_course_cover.setVisibility(View.VISIBLE);
                        tv_offline_status.setText("缓存暂停");
                        sb_downing_progress.setProgress(0);
                        tv_space.setVisibility(View.GONE);
                    }else {
                        img_course_cover.setVisibility(View.GONE);
                        if(downloadInfo.getCcstatus() == Downloader.WAIT){
                            tv_offline_status.setText("等待缓存");
                            sb_downing_progress.setProgress(0);
                            tv_space.setVisibility(View.GONE);
                        }else if(downloadInfo.getCcstatus() == Downloader.DOWNLOAD){
                            tv_offline_status.setText("下载中");
                            tv_space.setVisibility(View.VISIBLE);
                            sb_downing_progress.setProgress(downloadInfo.getCcprogress());
                            tv_space.setText(downloadInfo.getProgressText());
                        }
                    }
                    Glide.with(context).load(downloadInfo.getVcpic()).
                            diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.load_default).
                            into(img_offline_course);
                }
            }

        }
    }
    /**
     * Reads the same list object as the activity field, so clear and addAll on that field change
     * what it shows.
     */
    private class DowningAdapter extends BaseAdapter {
        private Context context;
        private List<NewDownLoadInfo> downloadingVodInfos;

        public DowningAdapter(Context context, List<NewDownLoadInfo> downloadingVodInfos) {
            this.context = context;
            // Keeps the passed list reference and makes no copy.
            this.downloadingVodInfos = downloadingVodInfos;
        }
        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            return downloadingVodInfos != null && !(downloadingVodInfos.size() == 0) ? downloadingVodInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return downloadingVodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a row, installs a fresh click listener that holds this position and item, and for
         * BJY rows sets the task's download listener to update this holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NewDownLoadInfo downloadInfo = downloadingVodInfos.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cc_downing, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A new listener is set on every bind, so a recycled view always acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the 1000 ms gap with the start/pause bar, so tapping a row right
                    // after that bar is ignored.
                    if(System.currentTimeMillis() - currentTimeStamp < 1000){
                        return;
                    }
                    currentTimeStamp = System.currentTimeMillis();
                    // In edit mode a tap only toggles this row's selection and then updates the
                    // select-all bar.
                    if(isEdit){
                        int selectNum=0;
                        NewDownLoadInfo downloadVodInfo = downloadingVodInfos.get(position);
                        downloadVodInfo.setXuanzhong(!downloadInfo.isXuanzhong());
                        // Stops at the first unselected row, so selectNum counts only the selected
                        // rows before it. For example, [on, off, on] gives 1 and [on, on, on]
                        // gives 3, which equals the size and switches to "取消全选".
                        for(int i=0;i<downloadingVodInfos.size();i++){
                            if(!downloadingVodInfos.get(i).isXuanzhong()){
                                isALL = true;
                                tv_cancel_select.setText("全选");
                                img_select_all.setImageResource(R.drawable.img_down_unselect);
                                break;
                            }else if(downloadingVodInfos.get(i).isXuanzhong()) {
                                selectNum++;
                            }
                        }
                        if(downloadingVodInfos.size() == selectNum){
                            tv_cancel_select.setText("取消全选");
                            img_select_all.setImageResource(R.drawable.img_down_select);
                            isALL = false;
                        }
                        // Reached when the first row is unselected: the bar shows "全选" and the
                        // next bar tap selects all.
                        if(selectNum == 0){
                            isALL = true;
                            tv_cancel_select.setText("全选");
                            img_select_all.setImageResource(R.drawable.img_down_unselect);
                        }
                    }else{
                        // Outside edit mode a tap starts or pauses this one row: through its
                        // DownloadTask for BJY, or through the service binder for CC.
                        NewDownLoadInfo downloadVodInfo = downloadingVodInfos.get(position);
                        DownloadTask bjyTask = downloadManager.getTaskByVideoId(downloadVodInfo.getVideoId());
                        if(!TextUtils.isEmpty(downloadVodInfo.getVideoToken())){
                            // The task for a BJY row is used only while downloadingBJY has items;
                            // otherwise the tap does nothing.
                            if(Method.isListEmpty(downloadingBJY)){
                                return;
                            }
                            // This starts the tapped task. The tapped row is then marked
                            // Downloading without waiting for a callback.
                            switch (bjyTask.getTaskStatus()){
                                // Any other task status leaves both the task and the row
                                // unchanged.
                                case Pause:
                                case Error:
                                case New:
                                    bjyTask.start();
                                    downloadInfo.setStatus(TaskStatus.Downloading);
                                    break;
                                case Downloading:
                                    bjyTask.pause();
                                    downloadInfo.setStatus(TaskStatus.Pause);
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            if(Method.isListEmpty(downloadingCC)){
                                return;
                            }
                            // The binder is active. Only the row whose target name equals
                            // currentDownloadTitle controls the service directly; other rows move
                            // between WAIT and PAUSE.
                            if (!binder.isStop()) {
                                if(downloadVodInfo.getTargetName().equals(currentDownloadTitle)){
                                    switch (binder.getDownloadStatus()){
                                        case Downloader.WAIT:
                                            binder.pause();
                                            downloadInfo.setCcstatus(Downloader.PAUSE);
                                            break;
                                        case Downloader.DOWNLOAD:
                                            binder.pause();
                                            downloadInfo.setCcstatus(Downloader.PAUSE);
                                            break;
                                        case Downloader.PAUSE:
                                            // Resuming needs the same free-space check as
                                            // starting, with the same limit of 200.
                                            if (CommonUtils.getSDFreeSize() < 200) {
                                                CommonUtils.showToast("系统内存不足");
                                                return;
                                            }
                                            // On mobile data, unless the mobile-data setting
                                            // allows it, a warning dialog appears first and its
                                            // continue button does the resume.
                                            if (!CommonUtils.getMobileDataSetting()&& CommonUtils.isMobileDataConnectedForCurrent()) {
                                                showCCDialog(binder.isStop(), downloadVodInfo);
                                            }else{
                                                binder.download();
                                                downloadInfo.setCcstatus(Downloader.DOWNLOAD);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }else{
                                    // The 100/300 relabel is applied to the tapped CC entry only.
                                    if(downloadVodInfo.getCcstatus() == Downloader.WAIT){
                                        // The record in downloadingCC is matched by title against
                                        // the row's target name, so only that entry changes from
                                        // WAIT to PAUSE.
                                        for(int i = 0;i<downloadingCC.size();i++){
                                            if(downloadingCC.get(i).getStatus() == Downloader.WAIT && downloadingCC.get(i).getTitle().equals(downloadVodInfo.getTargetName())){
                                                downloadingCC.get(i).setStatus(Downloader.PAUSE);
                                            }
                                        }
                                        downloadVodInfo.setCcstatus(Downloader.PAUSE);
                                        // The row also leaves the wait queue so
                                        // startWaitStatusDownload will not hand it to the service.
                                        downloadingWaitCC.remove(downloadVodInfo);
                                    }else if(downloadVodInfo.getCcstatus() == Downloader.PAUSE){
                                        for(int i = 0;i<downloadingCC.size();i++){
                                            if(downloadingCC.get(i).getStatus() == Downloader.PAUSE && downloadingCC.get(i).getTitle().equals(downloadVodInfo.getTargetName())){
                                                downloadingCC.get(i).setStatus(Downloader.WAIT);
                                            }
                                        }
                                        // A paused row that is not the active one joins the wait
                                        // queue, and startWaitStatusDownload is tried at once.
                                        downloadVodInfo.setCcstatus(Downloader.WAIT);
                                        // The queued entry is a converted DownloadVideoInfo, and
                                        // its status is what startWaitStatusDownload checks before
                                        // starting it.
                                        downloadingWaitCC.add(DownloadUtils.convertNewDownLoadInfoToDownloadVideoInfo(downloadVodInfo));
                                        if(downloadingWaitCC != null){
                                            startWaitStatusDownload();
                                        }
                                    }
                                }
                            }else{
                                // The service is stopped, so this row starts a fresh service
                                // download after the storage and mobile-data checks.
                                if (CommonUtils.getSDFreeSize() < 200) {
                                    CommonUtils.showToast("系统内存不足");
                                    return;
                                }
                                // On mobile data without permission from the setting, the dialog's
                                // continue button starts the service instead.
                                if (!CommonUtils.getMobileDataSetting()&& CommonUtils.isMobileDataConnectedForCurrent()) {
                                    showCCDialog(binder.isStop(), downloadVodInfo);
                                }else{
                                    Intent service = new Intent(context,DownloadVideoService.class);
                                    service.putExtra("name", downloadVodInfo.getName());
                                    service.putExtra("title", downloadVodInfo.getTargetName());
                                    service.putExtra("userid", downloadVodInfo.getUserid());
                                    service.putExtra("apikey", downloadVodInfo.getApikey());
                                    service.putExtra("videoId", downloadVodInfo.getCcvideoId());
                                    activity.startService(service);
                                    currentDownloadTitle = downloadVodInfo.getTargetName();
                                }
                            }
                        }

                        // Any row that is downloading or waiting switches the bar to "全部暂停". For
                        // example, [paused, downloading] sets isStart true at the second row.
                        for(int i=0;i<downloadingVodInfos.size();i++){
                            if(downloadingVodInfos.get(i).getCcstatus()==Downloader.DOWNLOAD||downloadingVodInfos.get(i).getCcstatus()==Downloader.WAIT
                                    ||downloadingVodInfos.get(i).getStatus() == TaskStatus.Downloading){
                                isStart = true;
                                tv_down_finished.setText("全部暂停");
                                img_downing_change.setImageResource(R.drawable.video_download_pause);
                                break;
                            }
                        }
                        // The bar switches back to "全部开始" only when every row is paused. A mix
                        // keeps whatever the loop above set.
                        List<NewDownLoadInfo> downPauseList = new ArrayList<>();
                        for(int i=0;i<downloadingVodInfos.size();i++){
                            if(downloadingVodInfos.get(i).getCcstatus()==Downloader.PAUSE|| downloadingVodInfos.get(i).getStatus() == TaskStatus.Pause){
                                downPauseList.add(downloadingVodInfos.get(i));
                            }
                        }
                        if(downPauseList.size() == downloadingVodInfos.size()) {
                            isStart = false;
                            tv_down_finished.setText("全部开始");
                            img_downing_change.setImageResource(R.drawable.video_download_start);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            // Only BJY rows with an existing task get a listener. Setting one here replaces the
            // listener a previous bind attached to the same task.
            if(!TextUtils.isEmpty(downloadInfo.getVideoToken())){
                if(downloadManager.getTaskByVideoId(downloadInfo.getVideoId())!=null){
                    final ViewHolder holder = viewHolder;
                    // The callbacks change the item captured for this bind and redraw through this
                    // holder.
                    downloadManager.getTaskByVideoId(downloadInfo.getVideoId()).setDownloadListener(new DownloadListener() {
                        @Override
                        public void onProgress(DownloadTask downloadTask) {
                            // Sizes are whole megabytes by integer division. For example,
                            // 5,767,168 of 20,971,520 bytes gives 5 and 20, shown as "5M/20M".
                            DownloadModel downloadModel = downloadTask.getDownloadInfo();
                            if(!TextUtils.isEmpty(String.valueOf(downloadModel.totalLength)) && !TextUtils.isEmpty(String.valueOf(downloadModel.downloadLength))){
                                downloadInfo.setDownloadLength(downloadModel.downloadLength);
                                downloadInfo.setTotalLength(downloadModel.totalLength);
                                downloadInfo.setBjyprogressText(String.format("%sM/%sM", downloadModel.downloadLength / 1024 / 1024, downloadModel.totalLength / 1024 / 1024));
                                holder.refresh();
                            }
                        }

                        @Override
                        public void onError(DownloadTask downloadTask, HttpException e) {
                            e.printStackTrace();
                            Log.e("onProgress","onError");
                        }

                        @Override
                        public void onPaused(DownloadTask downloadTask) {
                            Log.e("onProgress","onPaused");
                            downloadInfo.setStatus(TaskStatus.Pause);
                            holder.refresh();
                        }

                        @Override
                        public void onStarted(DownloadTask downloadTask) {
                            Log.e("onProgress","onStarted");
                            downloadInfo.setStatus(TaskStatus.Downloading);
                            holder.refresh();
                        }

                        @Override
                        public void onFinish(DownloadTask downloadTask) {
                            Log.e("onProgress","onFinish");
                            downloadingBJY.clear();
                            downloadingCC.clear();
                            initDownLoadingCourse();
                            startDownloading();
                        }

                        @Override
                        public void onDeleted(long id) {
                            Log.e("onProgress","onDeleted");
                        }
                    });
                }
            }
            viewHolder.refresh(downloadInfo);
            return convertView;
        }
    }
    /**
     * Reacts to ACTION_DOWNLOADING broadcasts from the service and from this page: it updates the
     * current title, reloads the lists, queues the next waiting item and shows toasts for known
     * error codes.
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service is bound again only when isBind is true.
            if(isBind){
                bindServer();
            }
            // A broadcast's title replaces currentDownloadTitle, so taps compare rows against the
            // item the service reported.
            if(intent.getStringExtra("title") != null){
                currentDownloadTitle = intent.getStringExtra("title");
            }
            int downloadStatus = intent.getIntExtra("status",-1);
            // Status DOWNLOAD clears the title. The timer sets it again from binder.getTitle()
            // within about a second.
            if(downloadStatus == Downloader.DOWNLOAD){
                currentDownloadTitle = null;
            }
            downloadingBJY.clear();
            downloadingCC.clear();
            initDownLoadingCourse();
            // After a FINISH broadcast the next waiting CC record is started, but only if
            // unfinished CC records remain after the reload.
            if(downloadStatus == Downloader.FINISH && !downloadingCC.isEmpty()){
                startWaitStatusDownload();
            }
            // A missing errorCode extra yields -1, and then no toast is shown unless a listed code
            // has that value.
            int errorCode= intent.getIntExtra("errorCode", -1);
            if(errorCode == ErrorCode.NETWORK_ERROR.Value()){
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            }else if(errorCode == ErrorCode.PROCESS_FAIL.Value()){
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            }else if(errorCode == ErrorCode.INVALID_REQUEST.Value()){
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * Works like the activity's startWaitStatusDownload, and builds the intent with the
         * activity's application context field.
         */
        private void startWaitStatusDownload(){
            for (DownloadVideoInfo downloadInfo : downloadingWaitCC) {
                if(downloadInfo.getStatus() != Downloader.WAIT){
                    continue;
                }
                Intent service = new Intent(context, DownloadVideoService.class);
                service.putExtra("name", downloadInfo.getName());
                service.putExtra("title", downloadInfo.getTitle());
                service.putExtra("userid", downloadInfo.getUserid());
                service.putExtra("apikey", downloadInfo.getApikey());
                service.putExtra("videoId", downloadInfo.getVideoId());
                activity.startService(service);
                break;
            }

        }
    }
}
