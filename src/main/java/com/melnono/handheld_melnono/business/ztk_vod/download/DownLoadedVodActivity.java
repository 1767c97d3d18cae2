/*
 * Shows the finished video downloads of one course and lets the user play or delete them. The
 * downloads come from two sources: tasks held by the VideoDownloadManager (BJY) and CC records
 * kept in DataSet. onInitView reads the course from the Intent, builds the views and calls
 * initFinishedCourses. That method sorts each source's tasks by state, converts the finished ones
 * to DownloadVodInfo, groups them by CourseDownload and gives the group for courseId to
 * DownedAdapter. The isEdit and isALL flags and each item's xuanzhong flag are shared by the top
 * bar button, the select-all row and row taps. After a delete or a return from the player, the
 * lists are cleared and rebuilt, and message 3 on handler switches to the empty view when nothing
 * remains.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.bokecc.sdk.mobile.download.Downloader;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseCategoryClass;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseDownload;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.GsonUtil;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.melnono.utils.ArrayUtils;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reports to the tracing agent through the NBS calls in onClick and in the lifecycle overrides at
 * the end of the class.
 */
@NBSInstrumented
public class DownLoadedVodActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
    private Context context;
    private DownedAdapter adapter;
    private ListView lv_downloaded;
    private TopActionBar topActionBar;
    private DownLoadedVodActivity activity;
    private String courseName;
    private FrameLayout fl_downing_change;
    private Button bt_down_delete;
    private FrameLayout fl_unedit;
    private FrameLayout fl_edit;
    private ImageView img_select_all;
    private TextView tv_cancel_select;
    // 删除对话框
    private CustomConfirmDialog deleteDlg;
    // 删除等待Dlg
    private ProgressDialog pd;
    /**
     * True while the list is in multi-select mode; DownedAdapter reads it to show selection icons
     * and to decide whether a row tap toggles selection or opens the player.
     */
    private boolean isEdit = false;
    /**
     * Holds what the next tap on the select-all row does: true selects every item, false clears
     * every item; it does not report whether all items are currently selected.
     */
    private boolean isALL = true;
    /**
     * Request code for DownLoadPlayActivity; onActivityResult reloads the list only for this code
     * combined with RESULT_CANCELED.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Finished items from both sources after conversion, CC first then BJY; initFinishedCourses
     * only appends here, so it must be cleared before each reload.
     */
    private List<DownloadVodInfo> downloadingVodInfos = new ArrayList<>();
    // 百家云视频任务
    private List<DownloadInfo> downloadingBJY = new ArrayList<DownloadInfo>();
    private List<DownloadInfo> downloadFinishBJY = new ArrayList<DownloadInfo>();
    private List<DownloadInfo> downloadingWaitBJY = new ArrayList<DownloadInfo>();
    // CC视频任务
    private List<DownloadVideoInfo> downloadingCC = new ArrayList<DownloadVideoInfo>();
    private List<DownloadVideoInfo> downloadFinishCC = new ArrayList<DownloadVideoInfo>();
    private List<DownloadVideoInfo> downloadingWaitCC = new ArrayList<DownloadVideoInfo>();
    /**
     * Items of the current course taken from courses; null when no group matches courseId, and the
     * same list object the adapter is given.
     */
    private List<DownloadVodInfo> downLoadedCourse;
    /**
     * getByCourseId looks this up with a key carrying only the id, so a group is found only when
     * CourseDownload equality ignores title and image.
     */
    public LinkedHashMap<CourseDownload, List<DownloadVodInfo>> courses = new LinkedHashMap<>();
    private List<CourseDownload> coursesList = new ArrayList<>();
    private String courseId;
    private String classid;
    private String classTitle;
    private String classScaleimg;
    private String courseImg;
    /**
     * Main-thread UI switch: 0 redraws the list, 1 and 2 set the select-all row to its "select
     * all" or "cancel select all" state along with isALL, 3 leaves edit mode and shows the empty
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The no-argument notify keeps whatever list the adapter was last given.
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    isALL = true;
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    break;
                case 2:
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                    break;
                case 3:
                    isEdit = false;
                    topActionBar.showRightButton(false);
                    fl_downing_change.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    // ll_down_no is assigned in initView; messages posted during onInitView are
                    // handled only after it returns, so the view exists by then.
                    lv_downloaded.setVisibility(View.GONE);
                    ll_down_no.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Returns null when no course group has this id, which callers treat as an empty course.
     */
    public List<DownloadVodInfo> getByCourseId(String courseId) {
        return courses.get(new CourseDownload(courseId, null, null));
    }


    /**
     * 获取下载的课程列表
     */
    public List<CourseDownload> getCourses() {
        // A copy of the keys in the map's insertion order, which is the order in which transform
        // first met each course.
        ArrayList<CourseDownload> allCourse = new ArrayList<>();
        allCourse.addAll(courses.keySet());
        return allCourse;
    }

    /**
     * Groups downloadingVodInfos by course in order of first appearance: items of classes A, B, A
     * give {A: [first, third], B: [second]}. Items without any class info all land under
     * CourseDownload(null, null, null).
     */
    public LinkedHashMap<CourseDownload, List<DownloadVodInfo>> transform() {
        LinkedHashMap<CourseDownload, List<DownloadVodInfo>> result = new LinkedHashMap<>();
        for (DownloadVodInfo finishedCourse : downloadingVodInfos) {
            CourseDownload course = getCourse(finishedCourse);
            if (!result.containsKey(course)) {
                result.put(course, new ArrayList<DownloadVodInfo>());
            }
            result.get(course).add(finishedCourse);
        }
        return result;

    }

    /**
     * Takes course info from the item's own class id, name and vcpic when it has a class id,
     * otherwise from its extraInfo JSON parsed as BjyCourseBean, otherwise all nulls. It also
     * writes the classid, classTitle and classScaleimg fields, so they hold the values of the last
     * item processed.
     */
    private CourseDownload getCourse(DownloadVodInfo videoInfo) {
        if (!TextUtils.isEmpty(videoInfo.getClassId()) && !TextUtils.isEmpty(videoInfo.getClassId()) && !TextUtils.isEmpty(videoInfo.getClassId())) {
            classid = videoInfo.getClassId();
            classTitle = videoInfo.getName();
            classScaleimg = videoInfo.getVcpic();
        } else if (!TextUtils.isEmpty(videoInfo.getExtraInfo())) {
            BjyCourseBean bjyCourseBean = GsonUtil.GsonToBean(videoInfo.getExtraInfo(), BjyCourseBean.class);
            classid = bjyCourseBean.getClassid();
            classTitle = bjyCourseBean.getClassTitle();
            classScaleimg = bjyCourseBean.getClassScaleimg();
        } else {
            classid = null;
            classTitle = null;
            classScaleimg = null;
        }
        return new CourseDownload(classid, classTitle, classScaleimg);
    }

    /**
     * 初始化已下载任务列表
     */
    private void initFinishedCourses() {
        downloadingWaitBJY.clear();
        downloadingWaitCC.clear();
        // Every task the manager holds: state 4 goes to the finished list and any other state to
        // the downloading list, and state 1 is also recorded in the wait list.
        List<DownloadInfo> downloadBJY = downloadManager.getAllTask();
        for (DownloadInfo downloadInfo : downloadBJY) {
            if (downloadInfo.getState() == 4) {
                downloadFinishBJY.add(downloadInfo);
            } else {
                downloadingBJY.add(downloadInfo);
            }
            if (downloadInfo.getState() == 1) {
                downloadingWaitBJY.add(downloadInfo);
            }
        }

        // CC records from DataSet are split the same way using Downloader.FINISH and
        // Downloader.WAIT.
        List<DownloadVideoInfo> downloadCC = DataSet.getDownloadInfos();
        for (DownloadVideoInfo downloadInfo : downloadCC) {
            if (downloadInfo.getStatus() == Downloader.FINISH) {
                downloadFinishCC.add(downloadInfo);
            } else {
                downloadingCC.add(downloadInfo);
            }
            if (downloadInfo.getStatus() == Downloader.WAIT) {
                downloadingWaitCC.add(downloadInfo);
            }
        }

        // Only finished tasks are converted, so the screen lists finished downloads only.
        List<DownloadVodInfo> downloadVodBJY = DownloadUtils.convertDownloadBJYlistToDownloadVodInfo(downloadFinishBJY);
        List<DownloadVodInfo> downloadVodCC = DownloadUtils.convertDownloadCClistToDownloadVodInfo(downloadFinishCC);

        // CC items are added first, so within one course group CC videos come before BJY ones.
        downloadingVodInfos.addAll(downloadVodCC);
        downloadingVodInfos.addAll(downloadVodBJY);

        // Order matters: transform reads downloadingVodInfos, getCourses and getByCourseId read
        // the new courses map.
        courses = transform();
        coursesList = getCourses();
        downLoadedCourse = getByCourseId(courseId);


        // With items, the adapter receives the fresh list; with none, message 3 hides the list and
        // shows the empty view.
        if (downLoadedCourse != null && downLoadedCourse.size() > 0) {
            adapter.notifyDataSetChanged(downLoadedCourse);
        } else {
             handler.sendEmptyMessage(3);
        }

    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_offline;
    }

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

    @Override
    protected void onInitView() {
        super.onInitView();
        context = getApplicationContext();
        activity = this;
        // Must be set before initFinishedCourses, which reads all tasks from this manager.
        downloadManager = VideoDownloadService.getDownloadManager(activity);

        Intent intent = getIntent();
        // Extras "CourseTitle", "classId" and "classImg" supply the title bar text, the group to
        // show and the cover passed on to the player.
        courseName = intent.getStringExtra("CourseTitle");
        courseId = intent.getStringExtra("classId");
        courseImg = intent.getStringExtra("classImg");
        initView();
        initTitle();

        // Created before initFinishedCourses because that method pushes the list into the adapter.
        adapter = new DownedAdapter();
        initFinishedCourses();
        // The adapter is attached only when items exist, since getCount needs a list; otherwise
        // the queued message 3 shows the empty view.
        if (downLoadedCourse != null && downLoadedCourse.size() > 0) {
            lv_downloaded.setAdapter(adapter);
        }

    }

    private void initView() {
        fl_downing_change = (FrameLayout) findViewById(R.id.fl_downing_change);
        fl_unedit = (FrameLayout) findViewById(R.id.fl_unedit);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        img_select_all = (ImageView) findViewById(R.id.img_select_all);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        lv_downloaded = (ListView) findViewById(R.id.lv_downloaded);
        bt_down_delete = (Button) findViewById(R.id.bt_down_delete);
        ll_down_no = (LinearLayout) findViewById(R.id.ll_down_no);

        // fl_unedit and fl_edit swap visibility with edit mode: fl_edit toggles select-all,
        // fl_unedit opens the course list.
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);
    }

    private void initTitle() {
        topActionBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        // The same button text and code 4 are set again whenever edit mode is left.
        topActionBar.showButtonText("编辑", 4);
        topActionBar.setTitle(courseName);

        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            @Override
            public void onRightButton2Click(View view) {

            }

            // Toggles edit mode. The select-all row is reset on both entry and exit. Leaving also
            // clears every xuanzhong flag and sets isALL back to true, so the next edit session
            // starts with nothing selected.
            @Override
            public void onRightButtonClick(View view) {
                tv_cancel_select.setText("全选");
                img_select_all.setImageResource(R.drawable.img_down_unselect);
                if (!isEdit) {
                    topActionBar.showButtonText("取消", 4);
                    fl_edit.setVisibility(View.VISIBLE);
                    fl_unedit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.VISIBLE);
                    isEdit = true;
                } else {
                    topActionBar.showButtonText("编辑", 4);
                    isEdit = false;
                    fl_unedit.setVisibility(View.VISIBLE);
                    for (int i = 0; i < downLoadedCourse.size(); i++) {
                        downLoadedCourse.get(i).setXuanzhong(false);
                    }
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    fl_edit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    isALL = true;
                }
                // Redraws rows so their selection icons appear or disappear with the new mode.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * While editing, back only leaves edit mode with the same reset as the right button; a second
     * back closes the screen with the left fade animations.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            topActionBar.showButtonText("编辑", 4);
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            for (int i = 0; i < downLoadedCourse.size(); i++) {
                downLoadedCourse.get(i).setXuanzhong(false);
            }
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            isALL = true;
        } else {
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_right);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each path out of onClick must call onClickEventExit to pair with this enter, which is
        // why the early return for a missing course id calls it first.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.fl_edit:
                // Applies the action held in isALL to every item, then flips isALL and the row's
                // label and icon.
                if (isALL) {
                    for (int i = 0; i < downLoadedCourse.size(); i++) {
                        downLoadedCourse.get(i).setXuanzhong(true);
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {
                    for (int i = 0; i < downLoadedCourse.size(); i++) {
                        downLoadedCourse.get(i).setXuanzhong(false);
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_unedit:
                // Opening the course list needs a course id; with one, this screen is replaced by
                // DownloadCourseListActivity.
                if (TextUtils.isEmpty(courseId)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(activity, DownloadCourseListActivity.class);
                intent.putExtra("classid", courseId);
                startActivity(intent);
                activity.finish();
                break;
            case R.id.bt_down_delete:
                // Splits the selected items by source: a non-empty video token marks a BJY item,
                // anything else is converted as a CC item.
                List<DownloadVideoInfo> ccList = new ArrayList<>();
                List<DownloadInfo> bjyList = new ArrayList<>();
                for (int i = 0; i < ArrayUtils.size(downLoadedCourse); i++) {
                    if (downLoadedCourse.get(i).isXuanzhong()) {
                        if (!TextUtils.isEmpty(downLoadedCourse.get(i).getVideoToken())) {
                            bjyList.add(DownloadUtils.convertDownloadVodInfoToDownloadInfo(downLoadedCourse.get(i)));
                        } else {
                            ccList.add(DownloadUtils.convertDownloadVodInfoToDownloadVideoInfo(downLoadedCourse.get(i)));
                        }
                    }
                }

                // The dialog is chosen by which sources have any finished task, not by which lists
                // hold selections: if only BJY has finished tasks, showBJYDeleteDlg receives
                // bjyList. When neither source has finished tasks, no dialog opens.
                if (!Method.isListEmpty(downloadFinishBJY) && Method.isListEmpty(downloadFinishCC)) {
                    showBJYDeleteDlg(bjyList);
                } else if (Method.isListEmpty(downloadFinishBJY) && !Method.isListEmpty(downloadFinishCC)) {
                    showCCDeleteDlg(ccList);
                } else if (!Method.isListEmpty(downloadFinishBJY) && !Method.isListEmpty(downloadFinishCC)) {
                    showDeleteDlg(bjyList, ccList);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 显示CC视频删除对话框
     */
    private void showCCDeleteDlg(final List<DownloadVideoInfo> itemList) {
        if (!Method.isListEmpty(itemList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Removal runs on a background thread. The check below sees downLoadedCourse
                    // before that work ends, and the reload arrives later through mHandler message
                    // 1.
                    deleteVodLiveCacheForDownload(itemList);
                    if (ArrayUtils.isEmpty(downLoadedCourse)) {
                        handler.sendEmptyMessage(3);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (!deleteDlg.isShowing()) {
                deleteDlg.show();
            }
        }
    }

    /*
     ** 删除CC下载视频
     */
    private void deleteVodLiveCacheForDownload(final List<DownloadVideoInfo> mList) {
        pd = new ProgressDialog(activity);
        pd.setMessage("正在删除...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    for (int i = 0; i < mList.size(); i++) {
                        DownloadVideoInfo info = mList.get(i);
                        // Records with an empty title are skipped because removal is keyed by
                        // title.
                        if (!TextUtils.isEmpty(info.getTitle())) {
                            DataSet.removeDownloadInfo(info.getTitle());
                        }
                    }
                    // Saved once after all removals; an exception in any removal skips the save
                    // and ends in the failure toast.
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
     * Handles the CC delete result on the main thread. Both cases dismiss pd, which
     * deleteVodLiveCacheForDownload assigns before it starts the thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pd.dismiss();
                    CommonUtils.showToast("删除失败");
                    break;
                case 1:
                    pd.dismiss();
                    // All lists are cleared before initFinishedCourses because it appends rather
                    // than replaces.
                    downloadingCC.clear();
                    downloadingBJY.clear();
                    downloadFinishBJY.clear();
                    downloadFinishCC.clear();
                    downloadingVodInfos.clear();
                    initFinishedCourses();
                    // A null argument makes the broadcast carry Downloader.PAUSE as its status.
                    sendBoardCast_DownLoadStatusChanged(null);
                    break;
            }
        }
    };

    /***
     * 发出下载状态变更广播
     */
    public void sendBoardCast_DownLoadStatusChanged(DownloadVideoInfo vodLiveCache) {

        Intent intent = new Intent(DownloadVideoService.ACTION_DOWNLOADING);
        if (vodLiveCache != null) {
            intent.putExtra("status", vodLiveCache.getStatus());
            DataSet.updateDownloadInfo(vodLiveCache);
        } else {
            intent.putExtra("status", Downloader.PAUSE);

        }
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * BJY counterpart of showCCDeleteDlg, sharing the same dialog instance and replacing its
     * positive listener on each call.
     */
    private void showBJYDeleteDlg(final List<DownloadInfo> itemList) {
        if (!Method.isListEmpty(itemList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Each task is removed from the manager by its taskKey with true as the second
                    // argument. The lists are cleared and rebuilt after every removal, so after
                    // the loop the screen matches the manager's remaining tasks.
                    for (int i = 0; i < itemList.size(); i++) {
                        downloadManager.removeTask(itemList.get(i).getTaskKey(), true);
                        downloadingCC.clear();
                        downloadingBJY.clear();
                        downloadFinishBJY.clear();
                        downloadFinishCC.clear();
                        downloadingVodInfos.clear();
                        initFinishedCourses();
                        if (downLoadedCourse == null || downLoadedCourse.size() <= 0) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (!deleteDlg.isShowing()) {
                deleteDlg.show();
            }
        }
    }

    /**
     * Deletes both kinds at once: BJY tasks are removed at once on the main thread, CC records
     * through the background thread, whose message 1 later rebuilds the whole list.
     */
    private void showDeleteDlg(final List<DownloadInfo> bjyList, final List<DownloadVideoInfo> ccList) {
        if (!Method.isListEmpty(bjyList) || !Method.isListEmpty(ccList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    for (int i = 0; i < bjyList.size(); i++) {
                        downloadManager.removeTask(bjyList.get(i).getTaskKey(), true);
                    }
                    deleteVodLiveCacheForDownload(ccList);

                    if (downLoadedCourse == null || downLoadedCourse.size() <= 0) {
                        handler.sendEmptyMessage(3);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (!deleteDlg.isShowing()) {
                deleteDlg.show();
            }
        }
    }

    /**
     * Holds its own reference to the list passed through notifyDataSetChanged(List), the same
     * object as the activity's downLoadedCourse, so xuanzhong flags set from either side appear in
     * the rows.
     */
    private class DownedAdapter extends BaseAdapter {
        private List<DownloadVodInfo> downLoadedCourse;
        public void notifyDataSetChanged(List<DownloadVodInfo> downLoadedCourse) {
            this.downLoadedCourse =  downLoadedCourse;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return downLoadedCourse.size();
        }

        @Override
        public Object getItem(int position) {
            return downLoadedCourse.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new row inflates and caches its child views in a
            // ViewHolder, and a recycled row reuses the holder from its tag.
            ViewHolder holder = null;
            final DownloadVodInfo downloadVideoInfo = downLoadedCourse.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_downloadedcc_manager, null);

                holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);
                holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
                holder.tv_downed_subject = (TextView) convertView.findViewById(R.id.tv_downed_subject);
                holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
                holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selection icon is visible only in edit mode and reflects the item's xuanzhong
            // flag.
            if (isEdit) {
                holder.img_select_status.setVisibility(View.VISIBLE);
                if (downloadVideoInfo.isXuanzhong()) {
                    holder.img_select_status.setImageResource(R.drawable.img_down_select);
                } else {
                    holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
                }
            } else
                holder.img_select_status.setVisibility(View.GONE);
            // The count fields of the row layout are hidden for every item on this screen.
            holder.tv_offline_num.setVisibility(View.GONE);
            holder.tv_offline_total.setVisibility(View.GONE);
            // BJY rows take their title from CommonUtils.getShortFileName and their cover from
            // classScaleimg in the extraInfo JSON; CC rows use the file name and vcpic.
            if (!TextUtils.isEmpty(downloadVideoInfo.getVideoToken())) {
                holder.tv_downed_subject.setText(CommonUtils.getShortFileName(downloadVideoInfo));

                BjyCourseBean bjyCourseBean = GsonUtil.GsonToBean(downloadVideoInfo.getExtraInfo(), BjyCourseBean.class);
                ImageLoad.load(activity, bjyCourseBean.getClassScaleimg(), holder.img_offline_course);

            } else {
                holder.tv_downed_subject.setText(downloadVideoInfo.getFileName());
                ImageLoad.load(activity, downloadVideoInfo.getVcpic(), holder.img_offline_course);
            }
            // Listeners are set on every bind because a recycled row now stands for a different
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // In edit mode the tap flips one flag and recounts. The loop stops at the
                    // first unselected item and posts 1, so selectNum reaches the list size only
                    // when all are selected, which posts 2. For 3 items with the first two
                    // selected: count 1, count 2, then index 2 is unselected, so it posts 1 and
                    // selectNum is 2.
                    if (isEdit) {
                        int selectNum = 0;
                        downLoadedCourse.get(position).setXuanzhong(!downLoadedCourse.get(position).isXuanzhong());
                        for (int i = 0; i < downLoadedCourse.size(); i++) {
                            if (!downLoadedCourse.get(i).isXuanzhong()) {
                                handler.sendEmptyMessage(1);
                                break;
                            } else if (downLoadedCourse.get(i).isXuanzhong()) {
                                selectNum++;
                            }
                        }
                        if (downLoadedCourse.size() == selectNum) {
                            handler.sendEmptyMessage(2);
                        }
                        if (selectNum == 0) {
                            handler.sendEmptyMessage(1);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside edit mode the tap opens the player with the course info, the row
                        // position and the item's fileName, targetPath and taskKey, started for a
                        // result so the list reloads on return.
                        Intent downedIntent = new Intent(activity, DownLoadPlayActivity.class);
                        downedIntent.putExtra("courseId", courseId);
                        downedIntent.putExtra("courseName", courseName);
                        downedIntent.putExtra("courseImg", courseImg);
                        downedIntent.putExtra("current", position);
                        downedIntent.putExtra("fileName", downLoadedCourse.get(position).fileName);
                        downedIntent.putExtra("targetPath", downLoadedCourse.get(position).targetPath);
                        downedIntent.putExtra("taskKey", downLoadedCourse.get(position).getTaskKey());
                        startActivityForResult(downedIntent, REQUEST_CODE);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // A long press offers deletion of that single item whether or not edit mode is on.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DownloadVodInfo downloadVideoInfo = downLoadedCourse.get(position);
                    showOnItemLongDeleteDlg(downloadVideoInfo);
                    return true;
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img_select_status;
            ImageView img_offline_course;
            TextView tv_downed_subject;
            TextView tv_offline_total;
            TextView tv_offline_num;
        }
    }

    /**
     * Maps each item to a CourseCategoryClass titled with its file name and given the status
     * string "-2".
     */
    private List<CourseCategoryClass> changeBean(List<DownloadVodInfo> list) {
        List<CourseCategoryClass> nList = new ArrayList<>();
        for (DownloadVodInfo info : list) {
            CourseCategoryClass courseCategoryClass = new CourseCategoryClass();
            courseCategoryClass.setTitle(info.getFileName());
            courseCategoryClass.setStatus4Direct("-2");
            nList.add(courseCategoryClass);
        }
        return nList;
    }

    /**
     * Applies the same video-token rule as the batch delete to one item, so exactly one of the two
     * dialogs is chosen.
     */
    private void showOnItemLongDeleteDlg(DownloadVodInfo downloadVideoInfo) {
        List<DownloadVideoInfo> ccList = new ArrayList<>();
        List<DownloadInfo> bjyList = new ArrayList<>();
        if (!TextUtils.isEmpty(downloadVideoInfo.getVideoToken())) {
            bjyList.add(DownloadUtils.convertDownloadVodInfoToDownloadInfo(downloadVideoInfo));
        } else {
            ccList.add(DownloadUtils.convertDownloadVodInfoToDownloadVideoInfo(downloadVideoInfo));
        }


        if (!Method.isListEmpty(bjyList) && Method.isListEmpty(ccList)) {
            showBJYDeleteDlg(bjyList);
        } else if (Method.isListEmpty(bjyList) && !Method.isListEmpty(ccList)) {
            showCCDeleteDlg(ccList);
        }

    }

    /**
     * Only a cancelled result for REQUEST_CODE triggers a full clear and reload; other results
     * leave the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE:
                    downloadingCC.clear();
                    downloadingBJY.clear();
                    downloadFinishBJY.clear();
                    downloadFinishCC.clear();
                    downloadingVodInfos.clear();
                    initFinishedCourses();


                    // Message 0 redraws with the adapter's current list; when the course is now
                    // empty, initFinishedCourses has already queued message 3.
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    }

    /**
     * Empty-state view shown by message 3, assigned in initView.
     */
    private LinearLayout ll_down_no;
    /**
     * Assigned in onInitView and used both for reading tasks and for removing BJY tasks.
     */
    private VideoDownloadManager downloadManager;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    /**
     * This override and the lifecycle overrides below report each event to the tracing agent, then
     * delegate to the base class, except onCreate, which calls super first.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
