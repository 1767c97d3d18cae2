/*
 * Shows the finished downloads of one class, chosen by the "classId" extra, and lets the user play
 * or delete them. initFinishedCourses reads every task from the download manager, keeps the
 * finished ones, groups them by class with transform, and hands the list for classId to
 * DownedAdapter. Each row's selected flag is not kept in a field: it lives inside the DownloadInfo
 * extra-info JSON, so every toggle parses it into a BjyCourseBean, changes it, and writes it back.
 * The isEdit and isALL flags plus the Handler message codes keep the title bar, the bottom bar and
 * the list in step.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseDownload;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@NBSInstrumented
public class DownLoadedBjyManger extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
    private FrameLayout fl_downing_change, fl_unedit, fl_edit;
    private ListView lv_downloaded;
    private Button bt_down_delete;
    private LinearLayout ll_down_no;
    private ArrayList<VodCoursePlayBean.LessionBean> lession;
    private ImageView img_select_all;
    /**
     * True while the list shows selection icons and the delete button; the title button, back key
     * and row clicks all branch on it.
     */
    private boolean isEdit = false;
    private DownedAdapter adapter;
    private Gson gson;
    private String classId;
    private DownLoadedBjyManger activity;
    private TopActionBar topActionBar;
    private CustomConfirmDialog deleteDlg;
    private TextView tv_cancel_select;
    private String courseName;
    /**
     * The finished downloads of classId, taken from courses; null when no finished task belongs to
     * this class. initFinishedCourses points the adapter at this same list.
     */
    private List<DownloadInfo> downLoadedCourse;
    private Context context;
    public static final int REQUEST_CODE = 1;
    private VideoDownloadManager downloadManager;
    private List<DownloadInfo> downloadingList = new ArrayList<>();
    private List<DownloadInfo> finishedCourses = new ArrayList<>();
    private List<DownloadInfo> downloadingWaitInfos = new ArrayList<>();
    /**
     * Finished downloads grouped by class; LinkedHashMap keeps classes in the order their first
     * finished task appears.
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> courses = new LinkedHashMap<>();
    /**
     * True means the bottom toggle will select every row on its next tap; false means it will
     * clear them all.
     */
    private boolean isALL = true;
    /**
     * Message codes: 0 refreshes the list, 1 and 2 switch the bottom toggle label between
     * select-all and cancel-all, 3 swaps the list for the empty layout. The anonymous Handler is
     * built with no Looper argument, so it takes the looper of the thread that builds the
     * activity, and each message runs after the current click code returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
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
                // Empty state: it leaves edit mode, hides the title button, the bottom bar, the
                // delete button and the list, and shows the no-download layout.
                case 3:
                    isEdit = false;
                    topActionBar.showRightButton(false);
                    fl_downing_change.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    lv_downloaded.setVisibility(View.GONE);
                    ll_down_no.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_offline;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        gson = new Gson();
        context = this.getApplicationContext();
        activity = this;
        downloadManager = VideoDownloadService.getDownloadManager(activity);
        //接收上个activity传过来的值
        Intent intent = getIntent();
        courseName = intent.getStringExtra("CourseTitle");
        classId = intent.getStringExtra("classId");
        //获取控件
        initView();
        initTitle();
        // The adapter must exist before initFinishedCourses runs, because that method hands the
        // loaded list to it.
        adapter = new DownedAdapter();
        initFinishedCourses();
        // The ListView only gets the adapter when this class has finished items; otherwise
        // initFinishedCourses has already queued message 3 to show the empty layout.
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
        //选择事件
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);
    }

    private void initTitle() {
        topActionBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        topActionBar.showButtonText("编辑", 4);
        topActionBar.setTitle(courseName);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onRightButton2Click(View view) {

            }

            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            // Toggles edit mode. Leaving it rewrites every row's extra info with select=false, so
            // a later edit session starts with nothing selected. The bottom label is reset to
            // select-all in both directions.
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
                        BjyCourseBean videoDownloadBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                        videoDownloadBean.setSelect(false);
                        downLoadedCourse.get(i).setExtraInfo(gson.toJson(videoDownloadBean));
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

    /**
     * The lookup builds a key with null title and image, so it only finds a group if
     * CourseDownload's equals and hashCode match a stored key on the id alone.
     */
    public List<DownloadInfo> getByCourseId(String courseId) {
        return courses.get(new CourseDownload(courseId, null, null));
    }

    /**
     * Returns the grouped classes as a fresh list in the map's insertion order.
     */
    public List<CourseDownload> getCourses() {
        List<CourseDownload> allCourse = new ArrayList<>();
        allCourse.addAll(courses.keySet());
        return allCourse;
    }

    /**
     * @return 返回的是 新的 courses
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> transform() {
        // Groups finishedCourses by the class named in each task's extra info. For example,
        // finished tasks of classes A, B, A give {A: [first, third], B: [second]}.
        LinkedHashMap<CourseDownload, List<DownloadInfo>> result = new LinkedHashMap<>();
        for (DownloadInfo finishedCourse : finishedCourses) {
            CourseDownload course = getCourse(finishedCourse);
            if (!result.containsKey(course)) {
                result.put(course, new ArrayList<DownloadInfo>());
            }
            result.get(course).add(finishedCourse);
        }

        return result;
    }

    /**
     * Parses the task's extra info into a BjyCourseBean and builds a CourseDownload from its class
     * id, title and scale image.
     */
    private CourseDownload getCourse(DownloadInfo videoInfo) {
        Gson gson = new Gson();
        BjyCourseBean bjyCourseBean = gson.fromJson(videoInfo.getExtraInfo(), BjyCourseBean.class);
        return new CourseDownload(bjyCourseBean.getClassid(),
                bjyCourseBean.getClassTitle(),
                bjyCourseBean.getClassScaleimg());
    }

    /**
     * Rebuilds every list from the manager's current tasks, so it is also the refresh step after a
     * delete or after the player returns. For example, tasks with states 4, 1 and 2 put one task
     * in finishedCourses, two in downloadingList and one in downloadingWaitInfos.
     * downloadingWaitInfos is appended to without being recreated first.
     */
    private void initFinishedCourses() {
        finishedCourses = new ArrayList<>();
        downloadingList = new ArrayList<>();
        List<DownloadInfo> downloadInfos = downloadManager.getAllTask();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // 4: finished, 1: waiting
            if (downloadInfo.getState() == 4) {
                finishedCourses.add(downloadInfo);
            } else {
                downloadingList.add(downloadInfo);
            }
            if (downloadInfo.getState() == 1) {
                downloadingWaitInfos.add(downloadInfo);
            }

        }
        // courses must be rebuilt before the lookup, or downLoadedCourse would still point at the
        // old grouping.
        courses = transform();
        downLoadedCourse = getByCourseId(classId);
        // A non-empty list is handed to the adapter, which also redraws the rows; an empty or
        // missing list queues message 3 instead.
        if (null != downLoadedCourse && downLoadedCourse.size() > 0) {
            adapter.notifyDataSetChanged(downLoadedCourse);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * In edit mode the back key acts like the title bar's cancel button: it clears every selection
     * and leaves edit mode without leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            topActionBar.showButtonText("编辑", 4);
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            for (int i = 0; i < downLoadedCourse.size(); i++) {
                BjyCourseBean videoDownloadBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                videoDownloadBean.setSelect(false);
                downLoadedCourse.get(i).setExtraInfo(gson.toJson(videoDownloadBean));
            }
            tv_cancel_select.setText("全选");
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            isALL = true;
            adapter.notifyDataSetChanged();
        } else {
            // The custom animation is set before finish so that it applies to this exit.
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_right);
            finish();
        }
    }

    /**
     * Every path through this handler ends with one onClickEventExit, including the early return
     * in the delete branch.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            //底部全选点击事件
            case R.id.fl_edit:
                // isALL true selects every row and switches the label to cancel-all; isALL false
                // clears every row. Each flag goes through a Gson parse and write-back of the
                // row's extra info.
                if (isALL) {
                    for (int i = 0; i < downLoadedCourse.size(); i++) {
                        BjyCourseBean videoDownloadBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                        videoDownloadBean.setSelect(true);
                        downLoadedCourse.get(i).setExtraInfo(gson.toJson(videoDownloadBean));

                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {
                    for (int i = 0; i < downLoadedCourse.size(); i++) {
                        BjyCourseBean videoDownloadBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                        videoDownloadBean.setSelect(false);
                        downLoadedCourse.get(i).setExtraInfo(gson.toJson(videoDownloadBean));
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_unedit:
                Intent intent = new Intent(activity, DownloadCourseListActivity.class);
                // The same extra keys are rewritten on each pass, so the intent carries the last
                // item's class id, title and image. This screen finishes after starting the course
                // list.
                for (int i = 0; i < downLoadedCourse.size(); i++) {
                    BjyCourseBean bjyCourseBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                    intent.putExtra("classid", bjyCourseBean.classid);
                    intent.putExtra("ClassTitle", bjyCourseBean.classTitle);
                    intent.putExtra("ClassScaleimg", bjyCourseBean.classScaleimg);
                }
                startActivity(intent);
                activity.finish();
                break;
            // Collects the rows whose stored flag is selected. With none selected it shows a toast
            // and returns before any dialog is built.
            case R.id.bt_down_delete:
                //一些特判
                List<DownloadInfo> tempLists = new ArrayList<>();
                for (int i = 0; i < downLoadedCourse.size(); i++) {
                    BjyCourseBean videoDownloadBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                    if (videoDownloadBean.isSelect()) {
                        tempLists.add(downLoadedCourse.get(i));
                    }
                }
                if (tempLists.size() == 0) {
                    CommonUtils.showToast("请选择课程");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showDeleteDlg(tempLists);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The dialog is created once and reused. Its positive-button listener is replaced on every
     * call, so it always deletes the list passed in most recently.
     */
    private void showDeleteDlg(final List<DownloadInfo> itemList) {
        if (Method.isListEmpty(itemList)) return;
        if (deleteDlg == null) {
            deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
        }
        deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Each task is removed by its task key, and then initFinishedCourses reloads the
                // lists from the manager. When this class has no finished tasks left, message 3
                // shows the empty layout.
                for (int i = 0; i < itemList.size(); i++) {
                    //删除下载的课程视频
                    downloadManager.removeTask(itemList.get(i).getTaskKey(), true);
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

    /**
     * Long-press path: it shares the single dialog instance with showDeleteDlg and sets a listener
     * that removes just this one task, then reloads and shows the empty layout if nothing is left.
     */
    private void showOnItemLongDeleteDlg(final DownloadInfo downloadVideoInfo) {
        if (deleteDlg == null) {
            deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
        }
        deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                //删除下载的课程视频
                downloadManager.removeTask(downloadVideoInfo.getTaskKey(), true);
                initFinishedCourses();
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

    /**
     * Reloads only when the player started with REQUEST_CODE comes back with RESULT_CANCELED. The
     * reload picks up any change to the tasks, and message 0 redraws the rows afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE) {
            initFinishedCourses();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * This screen hosts no fragments, so the fragment hooks below return false, 0 or null, or do
     * nothing.
     */
    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int fragmentType) {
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
    public void onFragmentClickEvent(int fragmentId, Bundle args) {

    }

    @NBSInstrumented
    private class DownedAdapter extends BaseAdapter {

        /**
         * Inside the adapter this field hides the activity's field of the same name. It is null
         * until notifyDataSetChanged(List) sets it, and getCount, getItem and getView all read it.
         */
        private List<DownloadInfo> downLoadedCourse;

        /**
         * Swaps in the new list and asks the ListView to redraw it.
         */
        public void notifyDataSetChanged(List<DownloadInfo> downLoadedCourse) {
            this.downLoadedCourse = downLoadedCourse;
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

        /**
         * Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DownloadInfo downloadVideoInfo = downLoadedCourse.get(position);
            ViewHolder holder;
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
            // The select icon appears only in edit mode, and its image follows the selected flag
            // parsed from that row's extra info.
            if (isEdit) {
                holder.img_select_status.setVisibility(View.VISIBLE);
                if (gson.fromJson(downloadVideoInfo.getExtraInfo(), BjyCourseBean.class).isSelect()) {
                    holder.img_select_status.setImageResource(R.drawable.img_down_select);
                } else {
                    holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
                }
            } else {
                holder.img_select_status.setVisibility(View.GONE);
            }
            // The count and total fields of the shared row layout are hidden; each row shows the
            // video file name and the class image stored in its extra info.
            holder.tv_offline_num.setVisibility(View.GONE);
            holder.tv_offline_total.setVisibility(View.GONE);
            holder.tv_downed_subject.setText(downloadVideoInfo.getFileName());
            ImageLoad.load(activity, gson.fromJson(downloadVideoInfo.getExtraInfo(), BjyCourseBean.class).getClassScaleimg(), holder.img_offline_course);
            //  设置item的点击事件
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // In edit mode a tap flips this row's stored flag. The loop then counts
                    // selected rows from the top and stops at the first unselected one, sending
                    // message 1. For example, with three rows: all selected gives selectNum 3,
                    // which equals the size, so message 2 switches the label to cancel-all. Flags
                    // true, false, true send message 1 at the second row with selectNum 1.
                    if (isEdit) {
                        int selectNum = 0;
                        BjyCourseBean bjyCourseBean = gson.fromJson(downLoadedCourse.get(position).getExtraInfo(), BjyCourseBean.class);
                        bjyCourseBean.setSelect(!bjyCourseBean.isSelect());
                        downLoadedCourse.get(position).setExtraInfo(gson.toJson(bjyCourseBean));
                        for (int i = 0; i < downLoadedCourse.size(); i++) {
                            BjyCourseBean bean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                            if (!bean.isSelect()) {
                                handler.sendEmptyMessage(1);
                                break;
                            } else if (bean.isSelect()) {
                                selectNum++;
                            }
                        }
                        if (downLoadedCourse.size() == selectNum)
                            handler.sendEmptyMessage(2);
                        if (selectNum == 0) {
                            handler.sendEmptyMessage(1);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside edit mode a tap opens the player for this row. The class id
                        // extra is rewritten on each pass, so it comes from the last row. The
                        // position, file name and task key identify the video, and the result code
                        // lets onActivityResult refresh the list.
                        Intent intent = new Intent(activity, BJYDownLoadMediaPlayActivity.class);
                        for (int i = 0; i < downLoadedCourse.size(); i++) {
                            BjyCourseBean bjyCourseBean = gson.fromJson(downLoadedCourse.get(i).getExtraInfo(), BjyCourseBean.class);
                            intent.putExtra("classid", bjyCourseBean.classid);
                        }
                        intent.putExtra("current", position);
                        intent.putExtra("videoName", downLoadedCourse.get(position).getFileName());
                        intent.putExtra("taskKey", downLoadedCourse.get(position).getTaskKey());
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // A long press asks to delete just this row, whether or not edit mode is on.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final DownloadInfo downloadVideoInfo = downLoadedCourse.get(position);
                    showOnItemLongDeleteDlg(downloadVideoInfo);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView img_offline_course;
        ImageView img_select_status;
        TextView tv_downed_subject;
        TextView tv_offline_num;
        TextView tv_offline_total;
    }

    /**
     * Each lifecycle override below reports to the NBS tracing agent and also calls the matching
     * super method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }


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
