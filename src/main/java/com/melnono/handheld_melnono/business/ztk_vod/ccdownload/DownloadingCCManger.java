/*
 * Shows the downloads that are still in progress and lets the user pause or resume one row or all
 * rows, or select rows and delete them. Rows are rebuilt from DataSet, and a DownloadVideoService
 * binder, bound asynchronously, handles the download it is running. A Timer posts the current
 * title to the handler once a second, and the handler copies the binder's progress into the
 * matching row. ACTION_DOWNLOADING broadcasts rebuild the list and may start the next waiting row.
 * downloadingList and currentDownloadTitle are shared by the timer thread, the handler, the
 * receiver and the click handlers.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.ui.CustomUniformDialog;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正在缓存下载
 */
@NBSInstrumented
public class DownloadingCCManger extends BaseActivity  implements View.OnClickListener{

    /**
     * Replaced by a new list on every rebuild, so the adapter must be handed the new reference
     * through notifyDataSetChanged(list) or it keeps drawing the old one.
     */
    private List<DownloadVideoInfo> downloadingList = new ArrayList<>();
    /**
     * Holds the FINISH entries from the last rebuild; they are kept apart so that they never
     * appear as rows here.
     */
    private List<DownloadVideoInfo> downloadFinishList = new ArrayList<>();
    private List<DownloadVideoInfo> noSelectList = new ArrayList<>();
    private DowningAdapter adapter;
    /**
     * Set to this in initConfig and used as the Context for binding, starting the service and
     * building dialogs. It is null before initConfig runs, so bindServer has to be called after
     * it.
     */
    private DownloadingCCManger activity;

    private TopActionBar mTopActionBar;
    private FrameLayout fl_unedit, fl_edit;
    private Button bt_down_delete;
    private TextView tv_down_finished;
    private ImageView img_downing_change, img_select_all;
    /**
     * True means the next tap on the select-all bar selects every row and shows "取消全选". False
     * means the tap clears every selection and shows "全选".
     */
    private boolean isALL = true;
    /**
     * True while the toggle offers "全部暂停", so the next tap pauses. False while it offers "全部开始".
     */
    private boolean isStart = false;
    private List<String> downIDs = new ArrayList<>();
    /**
     * A Timer runs its tasks on its own background thread, so the task only reads the binder and
     * posts a Message. All view work happens in handler on the main thread.
     */
    private Timer timer=new Timer();
    private List<DownloadVideoInfo> downloadingWaitInfos = new ArrayList<>();
    /**
     * Starts at once, then ticks every second. It posts only while the binder exists, reports not
     * stopped, returns a non-null title and at least one row is listed.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if( binder != null ){
                if(!binder.isStop()){
                    currentDownloadTitle=binder.getTitle();
                    if(currentDownloadTitle!=null){
                        if(!downloadingList.isEmpty()){
                            Message msg=new Message();
                            msg.obj=currentDownloadTitle;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };
    private ListView lv_downloading;
    private LinearLayout ll_down_no;
    private boolean isNetWork;

    /**
     * Rebuilds the downloading list from DataSet on every call. Status 400 entries go to the
     * finished list and everything else is shown here. Status 100 entries ("等待缓存") are also queued
     * in downloadingWaitInfos. The finished and waiting lists are rebuilt too, so a deleted entry
     * leaves them. If nothing is left to download, the activity finishes.
     */
    private void initDownLoadingCourse() {
        downloadingList = new ArrayList<>();
        downloadFinishList = new ArrayList<>();
        downloadingWaitInfos = new ArrayList<>();
        // A WAIT entry passes both checks below, so it lands in downloadingList and in
        // downloadingWaitInfos. For example, DOWNLOAD, WAIT and FINISH entries give two rows, one
        // queued entry and one finished entry.
        List<DownloadVideoInfo> downloadInfos = DataSet.getDownloadInfos();
        for (DownloadVideoInfo downloadInfo : downloadInfos) {
            if(downloadInfo.getStatus() == Downloader.FINISH){
                downloadFinishList.add(downloadInfo);
            }else{
                downloadingList.add(downloadInfo);
            }
            if (downloadInfo.getStatus() == Downloader.WAIT) {
                downloadingWaitInfos.add(downloadInfo);
            }
        }
        Log.e("downloadingList", "" + downloadingList.size());
        // finish() only schedules the close and does not return, so the adapter is still notified
        // with the empty list on the next line.
        if (downloadingList == null || downloadingList.size() <= 0) {
            finish();
        }
        // The list was replaced above, so the new reference has to be passed. A plain
        // notifyDataSetChanged would redraw the old list.
        adapter.notifyDataSetChanged(downloadingList);
    }

    /**
     * In edit mode the adapter shows a tick on each row and a row tap toggles its selection
     * instead of driving the download.
     */
    private boolean isEdit = false;
    private TextView tv_cancel_select;
    /**
     * Registered in initConfig and unregistered in onDestroy.
     */
    private DownloadedReceiver receiver;
    private boolean isBind;
    private FrameLayout fl_downing_change;

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_downing;
    }

    @Override
    protected void onInitView() {
        // The order matters. Views come first because the title-bar listener and initMethod use
        // them. initConfig sets activity before bindServer uses it. The adapter exists before
        // initDownLoadingCourse notifies it, and the list is attached last.
        super.onInitView();
        context=getApplicationContext();
        initView();
        initTitle();
        initConfig();
        bindServer();
        // Created around the initial empty list; initDownLoadingCourse swaps in the loaded rows
        // straight after.
        adapter = new DowningAdapter(this, downloadingList);
        initDownLoadingCourse();
        initMethod();
        lv_downloading.setAdapter(adapter);
    }


    /**
     * No fragments are used, so this override and the BaseActivity hooks below return defaults and
     * ignore their arguments.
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
    public void updateDataFromFragment(String tag, Serializable s) {

    }

    @Override
    public void onFragmentClickEvent(int clickId, Bundle data) {

    }

    private void initConfig() {
        activity = this;
        // Delay 0 and period 1*1000 ms, so the first tick runs at once and then one runs each
        // second until onDestroy cancels it.
        timer.schedule(timerTask, 0, 1*1000);
        receiver = new DownloadedReceiver();
        // The same action is sent by sendBoardCast_DownLoadStatusChanged from this activity, so
        // the delete path loops back through this receiver as well.
        activity.registerReceiver(receiver, new IntentFilter(DownloadVideoService.ACTION_DOWNLOADING));
    }

    private void initTitle() {
        mTopActionBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        mTopActionBar.setTitle("正在缓存");
        mTopActionBar.showButtonText("编辑", 4);
        mTopActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            @Override
            public void onRightButton2Click(View view) {

            }

            // Toggles edit mode. The select-all label is reset to "全选" in both directions, because
            // leaving edit mode clears every selection and entering it starts with nothing
            // selected.
            @Override
            public void onRightButtonClick(View view) {
                tv_cancel_select.setText("全选");
                img_select_all.setImageResource(R.drawable.img_down_unselect);
                if (!isEdit) {
                    mTopActionBar.showButtonText("取消", 4);
                    fl_edit.setVisibility(View.VISIBLE);
                    // The start/pause bar is hidden while editing, so only one of the two bottom
                    // bars shows at a time.
                    fl_unedit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.VISIBLE);
                    isEdit = true;
                } else {
                    mTopActionBar.showButtonText("编辑", 4);
                    isEdit = false;
                    fl_unedit.setVisibility(View.VISIBLE);
                    // Selections are cleared when leaving edit mode so that a later edit session
                    // starts empty and isALL = true matches.
                    for (int i = 0; i < downloadingList.size(); i++) {
                        downloadingList.get(i).setSelect(false);
                    }
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    fl_edit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    isALL = true;
                }
                // The rows were changed in place and the list reference is unchanged, so the plain
                // notify is enough here.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * isStart becomes true only when every row is DOWNLOAD or WAIT, and false only when every row
     * is PAUSE. A mixed list keeps the current value, which is false at startup. For example, with
     * two DOWNLOAD rows and one PAUSE row, startNum is 2 and stopNum is 1, neither equals 3, and
     * the toggle offers "全部开始". With an empty list both counts equal 0, so isStart is set true and
     * then false.
     */
    private void initMethod() {
        int startNum = 0;
        int stopNum = 0;
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingList.get(i).getStatus() == Downloader.DOWNLOAD || downloadingList.get(i).getStatus() == Downloader.WAIT) {
                startNum++;
            }
        }
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingList.get(i).getStatus() == Downloader.PAUSE) {
                stopNum++;
            }
        }
        if (startNum == downloadingList.size()) {
            isStart = true;
        }
        if (stopNum == downloadingList.size()) {
            isStart = false;
        }
        initStart();
    }

    /**
     * The label and icon show the action the next tap will perform, not the current state.
     */
    private void initStart() {
        if (isStart) {
            tv_down_finished.setText("全部暂停");
            img_downing_change.setImageResource(R.drawable.video_download_pause);
        } else {
            tv_down_finished.setText("全部开始");
            img_downing_change.setImageResource(R.drawable.video_download_start);
        }
    }

    private void initView() {
        fl_unedit = (FrameLayout) findViewById(R.id.fl_unedit);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        bt_down_delete = (Button) findViewById(R.id.bt_down_delete);
        img_select_all = (ImageView) findViewById(R.id.img_select_all);
        img_downing_change = (ImageView) findViewById(R.id.img_downing_change);
        tv_down_finished = (TextView) findViewById(R.id.tv_down_finished);
        lv_downloading = (ListView) findViewById(R.id.lv_downloading);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        ll_down_no = (LinearLayout) findViewById(R.id.ll_down_no);
        fl_downing_change = (FrameLayout) findViewById(R.id.fl_downing_change);

        // All three bars route to onClick, which switches on the view id.
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);


        // In edit mode a tap toggles that row's selection and recomputes the select-all bar.
        // Otherwise the tap drives the download through the binder.
        lv_downloading.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                DownloadVideoInfo downcourse = downloadingList.get(position);
                if (isEdit) {
                    int selectNum = 0;
                    downcourse.setSelect(!downcourse.isSelect());
                    // The loop stops at the first unselected row, so selectNum reaches the list
                    // size only when every row is selected. For example, with three rows all
                    // selected, selectNum is 3 and the bar offers "取消全选" with isALL false. If the
                    // second row is unselected, the loop stops with selectNum 1 and the bar offers
                    // "全选".
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (!downloadingList.get(i).isSelect()) {
                            isALL = true;
                            tv_cancel_select.setText("全选");
                            img_select_all.setImageResource(R.drawable.img_down_unselect);
                            break;
                        } else if (downloadingList.get(i).isSelect()) {
                            selectNum++;
                        }
                    }
                    if (downloadingList.size() == selectNum) {
                        tv_cancel_select.setText("取消全选");
                        img_select_all.setImageResource(R.drawable.img_down_select);
                        isALL = false;
                    }
                    // Also reached when the first row is unselected. With an empty list both
                    // checks pass, and this one runs last, so the bar ends on "全选".
                    if (selectNum == 0) {
                        isALL = true;
                        tv_cancel_select.setText("全选");
                        img_select_all.setImageResource(R.drawable.img_down_unselect);
                    }
                } else if (binder != null) {
                    // A tap before the service connection arrives does nothing. When the service
                    // is stopped, tapping a row starts a fresh download of that row, after a
                    // free-space check of at least 200 (units as returned by getSDFreeSize). The
                    // mobile-data check passes when downloads on mobile data are allowed or the
                    // connection is not mobile data. Otherwise the traffic warning dialog decides.
                    DownloadVideoInfo downloadInfo = downloadingList.get(position);
                    if( binder.isStop()){
                        if(CommonUtils.getSDFreeSize() <200){
                            CommonUtils.showToast("系统内存不足");
                            NBSEventTraceEngine.onItemClickExit();
                            return;
                        }
                        if (CommonUtils.getMobileDataSetting() || !CommonUtils.isMobileDataConnectedForCurrent()) {
                            Intent service = new Intent(context, DownloadVideoService.class);
                            // 添加需要下载的视频信息
                            service.putExtra("name", downloadInfo.getName());
                            service.putExtra("title", downloadInfo.getTitle());
                            service.putExtra("userid", downloadInfo.getUserid());
                            service.putExtra("apikey", downloadInfo.getApikey());
                            service.putExtra("videoId", downloadInfo.getVideoId());
                            activity.startService(service);
                            currentDownloadTitle=downloadInfo.getTitle();
                        } else {
                            showDialog(binder.isStop(), downloadInfo);
                        }
                    }else{
                        // While the service is running, only the row whose title equals
                        // currentDownloadTitle is driven through the binder. DOWNLOAD or WAIT
                        // pauses it, and PAUSE resumes it after the same space and mobile-data
                        // checks used for a fresh start.
                        if(downloadInfo.getTitle().equals(currentDownloadTitle)){
                            switch(binder.getDownloadStatus()){
                                case Downloader.DOWNLOAD:
                                    binder.pause();
                                    break;
                                case Downloader.WAIT:
                                    binder.pause();

                                    break;
                                case Downloader.PAUSE:
                                    if(CommonUtils.getSDFreeSize() <200){
                                        CommonUtils.showToast("系统内存不足");
                                        NBSEventTraceEngine.onItemClickExit();
                                        return;
                                    }

                                    if (CommonUtils.getMobileDataSetting() || !CommonUtils.isMobileDataConnectedForCurrent()) {
                                        binder.download();
                                    } else {
                                        showDialog(binder.isStop(), downloadInfo);
                                    }
                                    break;
                            }
                        }else{
                            // Any other row only flips its own status between WAIT and PAUSE and
                            // joins or leaves the wait queue. A row that goes back to WAIT
                            // triggers startWaitStatusDownload, which starts the first entry in
                            // the queue that is still WAIT.
                            if( downloadInfo.getStatus() == Downloader.WAIT){
                                downloadInfo.setStatus(Downloader.PAUSE);
                                downloadingWaitInfos.remove(downloadInfo);
                            }else if(downloadInfo.getStatus() == Downloader.PAUSE){
                                downloadInfo.setStatus(Downloader.WAIT);
                                downloadingWaitInfos.add(downloadInfo);
                                if(downloadingWaitInfos !=null){
                                    startWaitStatusDownload();
                                }
                            }

                        }

                    }

                    // binder.pause and binder.download do not change the entry's status field
                    // here. The toggle therefore reflects statuses as last loaded or as flipped
                    // above: any DOWNLOAD or WAIT row offers pause-all, and a list of only PAUSE
                    // rows offers start-all.
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (downloadingList.get(i).getStatus() == Downloader.DOWNLOAD||downloadingList.get(i).getStatus() == Downloader.WAIT) {
                            isStart = true;
                            tv_down_finished.setText("全部暂停");
                            img_downing_change.setImageResource(R.drawable.video_download_pause);
                            break;
                        }
                    }
                    ArrayList<DownloadVideoInfo> downPauseList = new ArrayList<>();
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (downloadingList.get(i).getStatus() == Downloader.PAUSE) {
                            downPauseList.add(downloadingList.get(i));
                        }
                    }
                    if (downPauseList.size() == downloadingList.size()) {
                        isStart = false;
                        tv_down_finished.setText("全部开始");
                        img_downing_change.setImageResource(R.drawable.video_download_start);
                        Log.e("PAUSENUM", downloadingList.size() + "```" + downPauseList.size());
                    }
                }
                // The same list reference is passed, so this only redraws the rows with their new
                // status and selection.
                adapter.notifyDataSetChanged(downloadingList);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * The application context, set in onInitView and used to build the service intents.
     */
    private Context context;

    /**
     * Built once on first use and reused, so its views and the cancel listener are set up only
     * once.
     */
    private CustomUniformDialog mDialog;
    /**
     * Warns about mobile-data charges before a download starts. "Continue" either resumes the
     * binder's paused download or starts the service for the given row.
     */
    private void showDialog(boolean stop, final DownloadVideoInfo downloadInfo) {
        if(mDialog==null) {
            mDialog = new CustomUniformDialog(activity, R.layout.dialog_type3);
            TextView tv_notify_message = (TextView) mDialog.findViewById(R.id.tv_notify_message);
            TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);

            tv_notify_message.setText("缓存课程会产生额外流量，可能导致运营商向您收取更多额外费用，建议您连接Wi-Fi后再继续使用。");

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    dismissDialog();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // 每次都重新设置，确保使用本次点击的视频信息
        TextView tv_continue = (TextView) mDialog.findViewById(R.id.tv_continue);
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dismissDialog();
                // The binder status is read when the user confirms, not when the dialog opened, so
                // a download paused in between is resumed rather than restarted.
                if(Downloader.PAUSE==binder.getDownloadStatus()){
                    binder.download();
                }else{
                    Intent service = new Intent(context, DownloadVideoService.class);
                    service.putExtra("name", downloadInfo.getName());
                    service.putExtra("title", downloadInfo.getTitle());
                    service.putExtra("userid", downloadInfo.getUserid());
                    service.putExtra("apikey", downloadInfo.getApikey());
                    service.putExtra("videoId", downloadInfo.getVideoId());
                    activity.startService(service);
                    currentDownloadTitle=downloadInfo.getTitle();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Skipping show() on an open dialog prevents a second show when rows are tapped quickly.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }
    /**
     * The dialog may not exist yet, since it is built on the first showDialog call.
     */
    private void dismissDialog(){
        if (mDialog!=null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * With an entry, its status is broadcast and it is saved to DataSet first, so a receiver that
     * rebuilds from DataSet sees the change. With null, PAUSE is sent and DataSet is not touched.
     * No title extra is added, so this activity's receiver keeps currentDownloadTitle, rebuilds
     * the list and, because the status is not FINISH, starts nothing.
     */
    public void sendBoardCast_DownLoadStatusChanged(DownloadVideoInfo vodLiveCache) {
        Intent intent = new Intent(DownloadVideoService.ACTION_DOWNLOADING);
        if (vodLiveCache != null) {
            intent.putExtra("status", vodLiveCache.getStatus());
            DataSet.updateDownloadInfo(vodLiveCache);
        } else {
            intent.putExtra("status", Downloader.PAUSE);
        }
        //进行发送广播
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * The Intent used for binding. The local variables named service in the click handlers are
     * separate start intents.
     */
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected. It is read on the timer thread as well as the main thread,
     * and every entry point except the progress handler checks it before use.
     */
    private DownloadVideoService.DownloadBinder binder;

    /**
     * Binding is asynchronous, so binder stays null until onServiceConnected runs. Row taps and the
     * start/pause toggle do nothing until then.
     */
    private void bindServer(){
        // BIND_AUTO_CREATE creates the service if it is not running, so the binder becomes
        // available even before any download has been started.
        service=new Intent(getApplicationContext(),DownloadVideoService.class);
        serviceConnection=new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service's onBind to return a DownloadBinder.
                binder = (DownloadVideoService.DownloadBinder) service;
            }
        };
        activity.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding and unregistering here pair with bindServer and initConfig. Cancelling the task
     * stops the once-a-second posts to the handler, and cancelling the timer ends its thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService and unregisterReceiver pair with bindServer and initConfig, which both run
        // in onInitView.
        activity.unbindService(serviceConnection);
        activity.unregisterReceiver(receiver);
        timerTask.cancel();
        timer.cancel();
    }


    /**
     * Handles the select-all bar, the start/pause-all bar and the delete button. Each early return
     * calls the trace exit before leaving, like the normal path at the end.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int i;
        int num=0;
        switch (v.getId()) {
            // Applies the action that isALL offers and then inverts it, so repeated taps alternate
            // between selecting and clearing every row.
            case R.id.fl_edit://全选
                if (isALL) {
                    for (i = 0; i < downloadingList.size(); i++) {
                        downloadingList.get(i).setSelect(true);
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {
                    for (i = 0; i < downloadingList.size(); i++) {
                        downloadingList.get(i).setSelect(false);
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
                break;
            // Pause-all or start-all, with a double-tap guard, once the service is connected. On
            // start-all, if free space is under 200, the method returns early and the label stays
            // "全部开始"; otherwise the label and isStart flip before any work.
            case R.id.fl_unedit:
                if (CommonUtils.isFastDoubleClick() || binder == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (!isStart && CommonUtils.getSDFreeSize() <200){
                    CommonUtils.showToast("系统内存不足");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Pause-all. WAIT rows are set to PAUSE on the entry only. Each DOWNLOAD row calls
                // binder.pause(), which takes no row argument and acts on whatever the service is
                // handling. num counts every row and is only logged.
                if (isStart) {
                    tv_down_finished.setText("全部开始");
                    img_downing_change.setImageResource(R.drawable.video_download_start);
                    isStart = false;num=0;
                    for (DownloadVideoInfo downloadVideoInfo : downloadingList) {
                        if( downloadVideoInfo.getStatus() == Downloader.WAIT){
                            downloadVideoInfo.setStatus(Downloader.PAUSE);
                            adapter.notifyDataSetChanged();
                        }else if(downloadVideoInfo.getStatus() ==Downloader.DOWNLOAD){
                            binder.pause();
                        }
                        num++;
                    }
                    Log.e("nums", num + "");
                }else{
                    // Start-all goes through PAUSE rows only. binder.isStop() is asked again for
                    // each row. A stopped service is started with that row. If the service is
                    // running, the row matching currentDownloadTitle is resumed only when the
                    // binder reports PAUSE, and any other row is marked WAIT for
                    // startWaitStatusDownload to pick up later.
                    tv_down_finished.setText("全部暂停");
                    img_downing_change.setImageResource(R.drawable.video_download_pause);
                    isStart = true;
                    num=0;
                    for (DownloadVideoInfo downloadVideoInfo : downloadingList) {
                        if (downloadVideoInfo.getStatus() == Downloader.PAUSE){
                            if(binder.isStop()){
                                Intent service = new Intent(context, DownloadVideoService.class);
                                service.putExtra("name", downloadVideoInfo.getName());
                                service.putExtra("title", downloadVideoInfo.getTitle());
                                service.putExtra("userid", downloadVideoInfo.getUserid());
                                service.putExtra("apikey", downloadVideoInfo.getApikey());
                                service.putExtra("videoId", downloadVideoInfo.getVideoId());
                                activity.startService(service);
                                currentDownloadTitle=downloadVideoInfo.getTitle();
                            }else{
                                if(downloadVideoInfo.getTitle().equals(currentDownloadTitle)){
                                    switch(binder.getDownloadStatus()){
                                        case Downloader.PAUSE:
                                            binder.download();
                                            break;
                                    }
                                }else{
                                    downloadVideoInfo.setStatus(Downloader.WAIT);
                                }

                            }

                            num++;
                        }
                    }
                    Log.e("num", num + "");
                }
                // Rebuilding reloads rows and the wait queue from DataSet, and it closes the
                // activity if no unfinished rows remain.
                initDownLoadingCourse();
                adapter.notifyDataSetChanged(downloadingList);
                break;
            case R.id.bt_down_delete://删除
                // Only rows selected in edit mode are collected. With none selected, a toast asks
                // for a selection and no dialog opens.
                List<DownloadVideoInfo> mList = new ArrayList<>();
                for (i = 0; i < downloadingList.size(); i++) {
                    if (downloadingList.get(i).isSelect()) {
                        mList.add(downloadingList.get(i));
                    }
                }
                if (mList == null || mList.size() == 0) {
                    CommonUtils.showToast("请选择课程");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showDeleteDlg(mList);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private CustomConfirmDialog deleteDlg;
    /**
     * The dialog and its text are built once. The positive listener is replaced on every call so
     * that it deletes the list captured in this call and not an earlier selection.
     */
    private void showDeleteDlg(final List<DownloadVideoInfo> itemList) {
        if (!Method.isListEmpty(itemList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }

            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    deleteVodLiveCacheForDownload(itemList);
                    // Runs as soon as the delete thread starts, without waiting for it, so the
                    // user leaves edit mode while the progress dialog is still up.
                    hidenBottom();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            if (!deleteDlg.isShowing()) {
                deleteDlg.show();
            }
        }
    }

    /**
     * Leaves edit mode the same way the title-bar cancel does: the select-all and delete bars
     * hide, the start/pause bar returns, selections clear and isALL resets.
     */
    private void hidenBottom() {
        fl_edit.setVisibility(View.GONE);
        bt_down_delete.setVisibility(View.GONE);
        fl_unedit.setVisibility(View.VISIBLE);
        for (int i = 0; i < downloadingList.size(); i++) {
            downloadingList.get(i).setSelect(false);
        }
        isEdit = false;
        isALL = true;
        mTopActionBar.showButtonText("编辑", 4);
        adapter.notifyDataSetChanged();
    }

    /**
     * A new progress dialog is made for each delete and dismissed by mHandler when the worker
     * reports back.
     */
    private ProgressDialog pd;
    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views. what 1 means the delete finished and what 0 means it threw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pd.dismiss();
                    initDownLoadingCourse();
                    // Broadcasting null makes this activity's own receiver rebuild the list once
                    // more, with PAUSE as the status.
                    sendBoardCast_DownLoadStatusChanged(null);
                    break;
                case 0:
                    pd.dismiss();
                    CommonUtils.showToast("删除失败");
                    break;
            }
        }
    };
    /**
     * The removal runs off the main thread and reports through mHandler. Entries with an empty
     * title are skipped, since DataSet removes by title. The service's download is cancelled only
     * for the entry it is handling. If an exception is thrown part way, earlier removals have
     * already run, saveData is skipped and failure is reported.
     */
    private void deleteVodLiveCacheForDownload(final List<DownloadVideoInfo> mList) {
        pd = new ProgressDialog(activity);
        pd.setMessage("正在删除...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained from mHandler, so sending it from this worker thread
                // delivers it on the main thread.
                Message msg = mHandler.obtainMessage();
                try {
                    for (int i = 0; i < mList.size(); i++) {
                        DownloadVideoInfo info = mList.get(i);
                        if (TextUtils.isEmpty(info.getTitle())) {
                            continue;
                        }
                        if(binder != null&&!binder.isStop()&&info.getTitle().equals(currentDownloadTitle)){
                            binder.cancel();
                        }
                        DataSet.removeDownloadInfo(info.getTitle());
                    }
                    DataSet.saveData();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Flag 1 clears noSelectList; any other flag does nothing.
     */
    private void dealSubscribe(int flag) {
        switch (flag) {//操作数目标之外的数据
            case 1:
                noSelectList.clear();
                break;
        }
    }

    private SharedPreferences sPreferences;
    private SharedPreferences.Editor editor;
    private String downId;
    private CustomUniformDialog customUniformDialog_delete;

    /**
     * Title of the row the service is taken to be handling. The timer thread copies it from the
     * binder each tick, the receiver sets or clears it, and the start paths set it. The handler
     * and the delete thread compare rows against it.
     */
    private String currentDownloadTitle;

    /**
     * Runs on the main thread, fed by the timer task. currentPosition is the index of the last row
     * whose title matched, with -1 until the first match. currentProgress is the last progress
     * written, so an unchanged value causes no redraw.
     */
    private Handler handler = new Handler() {
        private int currentPosition=-1;
        private int currentProgress=0;

        @Override
        public void handleMessage(Message msg) {
            String title = (String) msg.obj;
            if(title == null || downloadingList.isEmpty()){
                return;
            }
            // If no row has this title, currentPosition keeps its earlier value, which may point
            // at the row matched on a previous tick.
            resetHandlingTitle(title);
            int progress=binder.getProgress();
            // Zero progress and a position not yet found both skip the update. For example, if the
            // binder reports 42 on two ticks in a row, the second returns early, and 43 on the
            // next tick is written to the row.
            if(progress>0&&currentPosition!=-1){
                if(currentProgress == progress){
                    return;
                }else{
                    currentProgress = progress;
                }
                // Removing and re-inserting at the same index keeps the row order. The entry is
                // also saved to DataSet, so a later rebuild keeps its progress.
                DownloadVideoInfo downloadInfo = downloadingList.remove(currentPosition);
                downloadInfo.setProgress(binder.getProgress());
                downloadInfo.setProgressText(binder.getProgressText());
                DataSet.updateDownloadInfo(downloadInfo);
                downloadingList.add(currentPosition,downloadInfo);

                adapter.notifyDataSetChanged();
                lv_downloading.invalidate();
            }
            super.handleMessage(msg);
        }

        private void resetHandlingTitle(String title){
            for( DownloadVideoInfo d : downloadingList){
                if( d.getTitle().equals(title)){
                    currentPosition = downloadingList.indexOf(d);
                    break;
                }
            }
        }
    };
    /**
     * 下载器广播接收
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isBind){
                bindServer();
            }
            if(intent.getStringExtra("title")!=null)
                currentDownloadTitle=intent.getStringExtra("title");
            int downloadStatus=intent.getIntExtra("status",-1);

            // A DOWNLOAD broadcast clears the title, so the timer's next tick reloads it from the
            // binder before the handler matches a row.
            if(downloadStatus ==Downloader.DOWNLOAD){
                currentDownloadTitle=null;
            }

            // The rebuild comes before the FINISH check, so the finished entry has already left
            // the rows and the wait queue when the next waiting entry is looked up.
            initDownLoadingCourse();
            if(downloadStatus ==Downloader.FINISH ){
                if(!downloadingList.isEmpty()){
                    startWaitStatusDownload();
                }
            }

            // errorCode表示错误码
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts at most one download: the first queued entry still marked WAIT, in DataSet order
     * followed by entries re-queued by row taps. Entries switched to PAUSE since they were queued
     * are skipped.
     */
    private void startWaitStatusDownload() {
        for (DownloadVideoInfo downloadInfo : downloadingWaitInfos) {
            if( downloadInfo.getStatus() != Downloader.WAIT){
                continue;
            }
            Intent service = new Intent(context, DownloadVideoService.class);
            // 添加需要下载的视频信息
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
     * Keeps its own reference to the row list, which has to be replaced through
     * notifyDataSetChanged(list) after each rebuild. It reads isEdit from the activity directly.
     */
    private class DowningAdapter extends BaseAdapter {
        public List<DownloadVideoInfo> vodLiveCacheList;
        public Context context;
        private DownloadVideoService.DownloadBinder binder;

        public DowningAdapter(Context context, List<DownloadVideoInfo> vodLiveCacheList) {
            this.context = context;
            this.vodLiveCacheList = vodLiveCacheList;
        }

        @Override
        public int getCount() {
            // A null or empty list both give zero rows.
            return vodLiveCacheList != null && vodLiveCacheList.size() != 0 ? vodLiveCacheList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return vodLiveCacheList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in the rebuilt list before the normal redraw request.
         */
        public void notifyDataSetChanged(List<DownloadVideoInfo> downloadingList) {
            this.vodLiveCacheList = downloadingList;
            super.notifyDataSetChanged();
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated only for new rows. Recycled rows reuse the holder stored in the
            // tag, so every field below is set again for each position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cc_downing, null);
                viewHolder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
                viewHolder.tv_downing_subject = (TextView) convertView.findViewById(R.id.tv_downing_subject);
                viewHolder.sb_downing_progress = (SeekBar) convertView.findViewById(R.id.sb_downing_progress);
                viewHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.img_course_cover = (ImageView) convertView.findViewById(R.id.img_course_cover);
                viewHolder.tv_offline_status = (TextView) convertView.findViewById(R.id.tv_offline_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DownloadVideoInfo vodLiveCache = vodLiveCacheList.get(position);
            viewHolder.tv_downing_subject.setText(vodLiveCache.getTitle());
            viewHolder.sb_downing_progress.setProgress(vodLiveCache.getProgress());
            viewHolder.tv_space.setText(vodLiveCache.getProgressText());
            if (isEdit) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                if (vodLiveCache.isSelect()) {
                    viewHolder.iv_select.setBackgroundResource(R.drawable.img_down_select);
                } else {
                    viewHolder.iv_select.setBackgroundResource(R.drawable.img_down_unselect);
                }
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
            }

            // PAUSE shows the cover overlay and "缓存暂停". WAIT and DOWNLOAD hide the overlay and set
            // their own status text.
            if (vodLiveCache.getStatus() == Downloader.PAUSE) {
                viewHolder.img_course_cover.setVisibility(View.VISIBLE);
                viewHolder.tv_offline_status.setText("缓存暂停");
            } else {
                viewHolder.img_course_cover.setVisibility(View.GONE);
                if(vodLiveCache.getStatus() ==Downloader.WAIT) {
                    viewHolder.tv_offline_status.setText("等待缓存");
                }else if( vodLiveCache.getStatus() ==Downloader.DOWNLOAD ){
                    viewHolder.tv_offline_status.setText("下载中");
                }
            }

            // Glide shows the placeholder until the cover loads. DiskCacheStrategy.RESULT keeps
            // the resized image on disk for later rows.
            Glide.with(context).load(vodLiveCache.getVcpic())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.load_default)
                    .into(viewHolder.img_offline_course);

            return convertView;
        }

        class ViewHolder {
            ImageView img_offline_course, iv_select, img_course_cover;
            TextView tv_downing_subject, tv_space,tv_offline_status;
            SeekBar sb_downing_progress;
        }
    }

    /**
     * These lifecycle overrides only report to the tracing agent and call the superclass. onCreate
     * traces after super, and the others report before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
