/*
 * Lists the video download tasks that have not finished and lets the user pause or resume them one
 * at a time or all together, and delete a chosen set in an edit mode. onInitView gets the download
 * manager and builds the views and toolbar. initDownLoadingCourse then splits the manager's tasks
 * into finished and unfinished lists, initMethod sets the global start/pause button from the
 * unfinished tasks' states, and the adapter binds the rows. Row selection is not kept in its own
 * list but as a select flag inside each task's extra info, which is JSON that Gson parses into
 * BjyCourseBean and writes back on every change. The code uses these task states: 0 stopped, 1
 * waiting, 2 downloading, 3 paused, 4 finished, 5 error.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.download.VideoNetExceptionBean;
import com.baijiahulian.downloader.listener.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：正在缓存页面
 */

public class DownloadingBJYManger extends BaseActivity implements View.OnClickListener {

    private ListView lv_downloading;
    private FrameLayout fl_edit;
    private FrameLayout fl_unedit;
    private ImageView img_select_all;
    private ImageView img_downing_change;
    private Button bt_down_delete;
    private TextView tv_cancel_select;
    private TextView tv_down_finished;
    private TopActionBar toolbar;
    private DowningAdapter adapter;
    private VideoDownloadManager downloadManager;
    private Context context;
    /**
     * The rows shown on screen. initDownLoadingCourse replaces this with a new list and passes it
     * to the adapter through the adapter's own notifyDataSetChanged overload, so the activity and
     * the adapter keep referring to the same list object.
     */
    private List<DownloadInfo> downloadingList = new ArrayList<>();
    private List<DownloadInfo> downloadFinishList = new ArrayList<>();
    private String currentDownloadTitle;//当前正在下载的文件
    /**
     * True while in edit mode. In edit mode rows show a select box, and tapping a row toggles its
     * selection instead of pausing or resuming the task.
     */
    private boolean isEdit = false;
    /**
     * True means the next tap on the select-all bar selects every row, and false means it clears
     * them all. It is set back to true whenever edit mode ends.
     */
    private boolean isALL = true;
    private List<DownloadInfo> noSelectList = new ArrayList<>();
    /**
     * Mirrors the global button. When true, a tap on fl_unedit takes the pause path; when false,
     * it takes the start path.
     */
    private boolean isStart = false;//用来判断是否开始缓存
    /**
     * Created on the first delete and then reused, with its positive-button listener replaced each
     * time it is shown.
     */
    private CustomConfirmDialog deleteDlg;//删除对话框
    private DownloadingBJYManger activity;
    private List<DownloadInfo> downloadingWaitInfos = new ArrayList<>();//正在等待的下载列表
    private Gson gson;

    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int clickId) {
        return 0;
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_downing;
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
        // Application context. The ViewHolder's Glide loads use this field, while the adapter
        // inflates rows with the activity passed to it.
        context = getApplicationContext();
        activity = this;
        // Source of the task list and the target of every start, pause, add and remove call on
        // this screen.
        downloadManager = VideoDownloadService.getDownloadManager(this);
        initView();
        initTitle();
        // The adapter must exist before initDownLoadingCourse runs, because that method ends by
        // calling adapter.notifyDataSetChanged(list). Swapping the two lines would dereference a
        // null adapter.
        adapter = new DowningAdapter(this, downloadingList);

        initDownLoadingCourse();
        // Must follow the load, because it counts states over the list that initDownLoadingCourse
        // just filled.
        initMethod();
        lv_downloading.setAdapter(adapter);
    }

    private void initView() {
        // This single Gson instance does every read and write of the per-row select flag.
        gson = new Gson();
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
        //2.初始化toolbar
        toolbar.setTitle("正在缓存");
        toolbar.showButtonText("编辑", 4);
        toolbar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            // The right toolbar button toggles edit mode, and both paths reset the select-all
            // label. Leaving edit mode also clears every row's select flag and sets isALL back to
            // true, so the next select-all tap selects rather than clears.
            @Override
            public void onRightButtonClick(View view) {
                tv_cancel_select.setText("全选");
                img_select_all.setImageResource(R.drawable.img_down_unselect);
                if (!isEdit) {
                    toolbar.showButtonText("取消", 4);
                    fl_edit.setVisibility(View.VISIBLE);
                    fl_unedit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.VISIBLE);
                    isEdit = true;
                } else {
                    toolbar.showButtonText("编辑", 4);
                    isEdit = false;
                    fl_unedit.setVisibility(View.VISIBLE);
                    // Each task's extra info is parsed, its flag is set to false, and the result
                    // is serialized back. The flag lives only in that JSON string.
                    for (int i = 0; i < downloadingList.size(); i++) {
                        BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
                        mBean.setSelect(false);
                        downloadingList.get(i).setExtraInfo(gson.toJson(mBean));
                    }
                    //设置全选按钮背景
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    fl_edit.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRightButton2Click(View view) {

            }
        });
    }

    /*
       获取下载列表
    */
    private void initDownLoadingCourse() {
        // A new list is built on each call so that removed or finished tasks drop off the screen.
        // The adapter receives it through the overload at the end of this method.
        downloadingList = new ArrayList<>();

        List<DownloadInfo> downloadInfos = downloadManager.getAllTask();
        for (DownloadInfo downloadInfo : downloadInfos) {

            // Only state 4 leaves the screen. Every other state, including 5 (error), stays in the
            // list. A waiting task (1) is added both to the list and to downloadingWaitInfos.
            if (downloadInfo.getState() == 4) {//完成(4)
                downloadFinishList.add(downloadInfo);
            } else {
                downloadingList.add(downloadInfo);
            }
            if (downloadInfo.getState() == 1) {//等待(1)
                downloadingWaitInfos.add(downloadInfo);
            }
        }
        //如果正在下载列表为空则关闭页面
        if (downloadingList == null || downloadingList.size() <= 0) {
            // finish() only asks the activity to close; the rest of this method and of onInitView
            // still runs. With an empty list, initMethod then sees zero tasks and leaves isStart
            // false.
            finish();
        }
        adapter.notifyDataSetChanged(downloadingList);
    }

    /**
     * 初始化头部全部开始/暂停状态和中间全部开始/暂停
     */
    private void initMethod() {
        // Example: states [2,1,3] give startNum 2 and stopNum 1. Neither equals 3, so isStart
        // keeps its current value (initially false) and the button reads "全部开始". States [2,1] give
        // true. An empty list matches both checks, so isStart ends false.
        int startNum = 0;
        for (int i = 0; i < downloadingList.size(); i++) {
            //2:开始下载   1：等待下载
            if ((downloadingList.get(i).getState() == 2) || (downloadingList.get(i).getState() == 1)) {//正在下载（2）||等待（1）
                startNum++;
            }
        }
        int stopNum = 0;
        for (int i = 0; i < downloadingList.size(); i++) {
            //3:已暂停
            if (downloadingList.get(i).getState() == 3) {//已暂停(3)
                stopNum++;
            }
        }
        //如果处于开始状态
        if (startNum == downloadingList.size()) {
            isStart = true;
        }
        if (stopNum == downloadingList.size()) {
            isStart = false;
        }
        initStart();
    }

    private void initStart() {
        // Only redraws the global button's label and icon from isStart; it changes no task.
        if (isStart) {
            tv_down_finished.setText("全部暂停");
            img_downing_change.setImageResource(R.drawable.video_download_pause);
        } else {
            tv_down_finished.setText("全部开始");
            img_downing_change.setImageResource(R.drawable.video_download_start);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selection is read back from each task's JSON. If nothing is selected, a toast is
            // shown and the method returns without opening the dialog.
            case R.id.bt_down_delete:
                //1.收集选中的item
                List<DownloadInfo> mList = new ArrayList<>();
                for (int i = 0; i < downloadingList.size(); i++) {
                    BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
                    if (mBean.isSelect()) {
                        mList.add(downloadingList.get(i));
                    }
                }
                //2.删除选中的item
                if (mList == null || mList.size() == 0) {
                    CommonUtils.showToast("请选择课程");
                    return;
                }
                //弹出dialog
                showDeleteDlg(mList);
                break;
            case R.id.fl_edit: //全选操作（不管底部）
                // Every row is set from isALL, not from its current flag. With three rows, one of
                // them selected, and isALL true, all three become selected.
                if (isALL) {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
                        mBean.setSelect(true);
                        downloadingList.get(i).setExtraInfo(gson.toJson(mBean));
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
                        mBean.setSelect(false);
                        downloadingList.get(i).setExtraInfo(gson.toJson(mBean));
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_unedit://全部开始/停止
                // A second tap soon after the first returns here, so the global state is not
                // flipped straight back.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // On the pause path, waiting tasks are only marked 3 on the object itself, with no
                // manager call. pauseAllTask is called once for each task in state 2.
                if (isStart) {//如果处于全部开始状态（现在的状态）
                    tv_down_finished.setText("全部开始");
                    img_downing_change.setImageResource(R.drawable.video_download_start);
                    isStart = false;
                    int num = 0;
                    for (final DownloadInfo downloadVideoInfo : downloadingList) {
                        //如果是等待，直接设置进入暂停状态
                        if (downloadVideoInfo.getState() == 1) {//等待（1）
                            downloadVideoInfo.setState(3);//暂停（3）
                            adapter.notifyDataSetChanged();
                        } else {//如果是进入下载状态（现在是下载状态）
                            if (downloadVideoInfo.getState() == 2) {//开始下载（2）
                                downloadManager.pauseAllTask();//直接点击全部暂停按钮
                            }
                        }
                        num++;
                    }
                } else {
                    // The storage check comes before the label and isStart switch to "started", so
                    // a low-space return leaves the button as it was. The 200 is compared with
                    // getSDFreeSize in whatever unit that helper returns.
                    //判断系统内存
                    if (CommonUtils.getSDFreeSize() < 200) {
                        CommonUtils.showToast( "系统内存不足");
                        return;
                    }
                    tv_down_finished.setText("全部暂停");
                    img_downing_change.setImageResource(R.drawable.video_download_pause);
                    isStart = true;
                    int num = 0;
                    // On the start path, startAllTask is called once for each task in state 3 or
                    // 0. If there is none, the label still changes to "全部暂停" but the manager is
                    // not called.
                    for (final DownloadInfo downloadVideoInfo : downloadingList) {

                        if ((downloadVideoInfo.getState() == 3) || (downloadVideoInfo.getState() == 0)) {//0:停止下载;3：暂停下载
                            downloadManager.startAllTask();
                            num++;
                        }

                    }
                }
                // Redraws the rows so their status text reflects the states set above.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 删除dialog
     */
    private void showDeleteDlg(final List<DownloadInfo> itemList) {
        if (!Method.isListEmpty(itemList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }
            // A new listener is set on every showing so that it captures the current itemList. The
            // reused dialog therefore deletes the current selection, not an earlier one.
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For each selected task, removeTask is called with its key, then the list is
                    // reloaded and edit mode is closed. The reload and reset repeat once per
                    // removed task.
                    for (int i = 0; i < itemList.size(); i++) {
                        downloadManager.removeTask(itemList.get(i).getTaskKey(), true);
                        initDownLoadingCourse();//重新请求数据，更新列表
                        hidenBottom();
                    }
                }
            });
            if (!deleteDlg.isShowing()) deleteDlg.show();
        }
    }

    /**
     * 隐藏底部全选/取消全选按钮
     */
    private void hidenBottom() {
        // Leaves edit mode the same way the toolbar's cancel does, then closes the screen if the
        // reload left no unfinished task.
        fl_edit.setVisibility(View.GONE);
        bt_down_delete.setVisibility(View.GONE);
        fl_unedit.setVisibility(View.VISIBLE);
        for (int i = 0; i < downloadingList.size(); i++) {
            BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
            mBean.setSelect(false);
            downloadingList.get(i).setExtraInfo(gson.toJson(mBean));
        }
        isEdit = false;
        isALL = true;
        toolbar.showButtonText("编辑", 4);
        if (downloadingList == null || downloadingList.size() <= 0) {
            finish();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return, so state changes made while the screen was hidden are shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除所有选中状态
        for (int i = 0; i < downloadingList.size(); i++) {
            BjyCourseBean mBean = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
            mBean.setSelect(false);
            downloadingList.get(i).setExtraInfo(gson.toJson(mBean));
        }
    }

    /**
     * Keeps its own reference to the task list. Inside this class, downloadingList means this
     * field, which shadows the activity's field of the same name.
     */
    private class DowningAdapter extends BaseAdapter {
        public Context context;
        public List<DownloadInfo> downloadingList;

        public DowningAdapter(Context context, List<DownloadInfo> downloadingList) {
            this.context = context;
            this.downloadingList = downloadingList;
        }

        @Override
        public int getCount() {
            // Returns 0 for both a null list and an empty one.
            return downloadingList == null || downloadingList.size() == 0 ? 0 : downloadingList.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the adapter's list, then refreshes. The plain notifyDataSetChanged keeps the
         * old reference.
         */
        public void notifyDataSetChanged(List<DownloadInfo> downloadingList) {
            this.downloadingList = downloadingList;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            DownloadInfo downloadInfo = downloadingList.get(position);

            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag, so the row's views are
            // looked up only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cc_downing, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.refresh(downloadInfo, position);
            // Each bind creates a new listener tagged with this holder and sets it on the task.
            // Rebinding replaces the task's listener, so progress callbacks reach the row that
            // currently shows the task.
            DownloadListener downloadListener = new MyDownloadListener();
            downloadListener.setUserTag(viewHolder);
            downloadInfo.setListener(downloadListener);

            // 条目点击事件，分为编辑状态（选择状态）、停止/暂停/出错状态（再次提交到队列）、等待/下载状态（暂停）
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An edit-mode tap flips this row's flag, then rescans to set the select-all
                    // bar. Example with three rows, rows 0 and 1 selected: tapping row 2 counts 3,
                    // so the bar shows "取消全选" and isALL becomes false. Tapping row 0 after that
                    // stops the scan at row 0 with selectNum 0, so the bar goes back to "全选" and
                    // isALL becomes true.
                    if (isEdit) {//编辑状态
                        int selectNum = 0;
                        BjyCourseBean mBean = gson.fromJson(downloadingList.get(position).getExtraInfo(), BjyCourseBean.class);
                        mBean.setSelect(!mBean.isSelect());
                        downloadingList.get(position).setExtraInfo(gson.toJson(mBean));
                        //统计选中数量，有未选中的则恢复全选按钮
                        for (int i = 0; i < downloadingList.size(); i++) {
                            BjyCourseBean mBeans = gson.fromJson(downloadingList.get(i).getExtraInfo(), BjyCourseBean.class);
                            // 底部设置
                            if (mBeans.isSelect() == false) {
                                isALL = true;
                                tv_cancel_select.setText("全选");
                                img_select_all.setImageResource(R.drawable.img_down_unselect);
                                break;
                            }
                            if (mBeans.isSelect() == true) {
                                selectNum++;
                            }
                        }
                        //设置全选按钮背景
                        if (downloadingList.size() == selectNum) {
                            tv_cancel_select.setText("取消全选");
                            img_select_all.setImageResource(R.drawable.img_down_select);
                            isALL = false;
                        }
                        if (selectNum == 0) {
                            isALL = true;
                            tv_cancel_select.setText("全选");
                            img_select_all.setImageResource(R.drawable.img_down_unselect);
                        }

                    } else {//非编辑状态
                        DownloadInfo downloadInfo = downloadingList.get(position);
                        // Stopped, paused and failed tasks are resubmitted with their stored name,
                        // id, token, type, encryption type and extra info. Waiting and downloading
                        // tasks are paused. State 4 has no case, so nothing happens for it.
                        switch (downloadInfo.getState()) {
                            case 0://停止
                            case 3://暂停
                            case 5://出错
                                // add task again
                                downloadManager.addDownloadVideoTask(downloadInfo.getFileName(), downloadInfo.getVideoId(),
                                        downloadInfo.getVideoToken(), downloadInfo.getVideoType(),
                                        downloadInfo.getEncryptType(), downloadInfo.getExtraInfo(), new VideoDownloadManager.OnVideoInfoGetListener() {
                                            @Override
                                            public void onVideoInfoGetSuccess() {
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onVideoInfoGetFailed(VideoNetExceptionBean netExceptionBean) {
                                                // The failure toast is posted through runOnUiThread
                                                // before it is shown.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CommonUtils.showToast("网络连接异常，请检查网络");
                                                    }
                                                });

                                            }
                                        });

                                break;
                            case 1://等待
                            case 2://下载中
                                //pause this task
                                downloadManager.pauseTask(downloadInfo.getTaskKey());
                                break;
                        }
                        //中间全部开始/暂停中间按钮调整
                        for (int i = 0; i < downloadingList.size(); i++) {
                            //如果当前状态为进入开始状态动作
                            if ((downloadingList.get(i).getState() == 2) || (downloadingList.get(i).getState() == 1)) {//下载（2）等待（1）
                                isStart = true;
                                tv_down_finished.setText("全部暂停");
                                img_downing_change.setImageResource(R.drawable.video_download_pause);
                                break;
                            }
                        }
                        // The global button is then recomputed from the states as read right after
                        // the manager call. Any task in state 1 or 2 sets isStart true. If every
                        // task is in state 3, it becomes false. Otherwise the value set above
                        // stands.
                        List<DownloadInfo> downPauseList = new ArrayList<>();
                        for (int i = 0; i < downloadingList.size(); i++) {
                            if (downloadingList.get(i).getState() == 3) {//暂停(3)
                                downPauseList.add(downloadingList.get(i));
                            }
                        }
                        //如果暂停中
                        if (downPauseList.size() == downloadingList.size()) {
                            isStart = false;
                            tv_down_finished.setText("全部开始");
                            img_downing_change.setImageResource(R.drawable.video_download_start);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    // 下载进度回调，刷新对应的ViewHolder
    private class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // The tag is the ViewHolder set in getView. refresh() redraws that holder from
            // whichever task it was last bound to.
            if (getUserTag() != null) {
                ViewHolder holder = (ViewHolder) getUserTag();
                holder.refresh();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // A toast is shown only when a message is present; a null message is ignored.
            if (errorMsg != null)
                Toast.makeText(DownloadingBJYManger.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    // ViewHolder 此处只需要刷新进度条即可
    private class ViewHolder {
        //控件初始化
        private ImageView img_offline_course;
        private TextView tv_downing_subject;
        private SeekBar sb_downing_progress;
        private TextView tv_space;
        private ImageView iv_select;
        private ImageView img_course_cover;
        private TextView tv_offline_status;
        private DownloadInfo downloadInfo;
        private int position;

        public ViewHolder(View convertView) {
            img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
            tv_downing_subject = (TextView) convertView.findViewById(R.id.tv_downing_subject);
            sb_downing_progress = (SeekBar) convertView.findViewById(R.id.sb_downing_progress);
            tv_space = (TextView) convertView.findViewById(R.id.tv_space);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            img_course_cover = (ImageView) convertView.findViewById(R.id.img_course_cover);
            tv_offline_status = (TextView) convertView.findViewById(R.id.tv_offline_status);
        }

        /**
         * Stores the task and position so that the no-argument refresh can redraw the row later
         * from a progress callback.
         */
        public void refresh(DownloadInfo downloadInfo, int position) {
            this.downloadInfo = downloadInfo;
            this.position = position;
            refresh();

        }

        private void refresh() {

            //展示正在下载信息
            tv_downing_subject.setText(downloadInfo.getFileName());
            // The seek bar's max and progress are byte counts cast to int.
            sb_downing_progress.setMax((int) downloadInfo.getTotalLength());//设置seekbar总长度
            sb_downing_progress.setProgress((int) downloadInfo.getDownloadLength());//设置seekbar当前进度
            //选择框进行设置
            if (isEdit) {
                iv_select.setVisibility(View.VISIBLE);
                // The select box's image comes from the flag in the task's extra info JSON.
                BjyCourseBean mBean = gson.fromJson(downloadInfo.getExtraInfo(), BjyCourseBean.class);
                if (mBean.isSelect()) {
                    iv_select.setBackgroundResource(R.drawable.img_down_select);
                } else {
                    iv_select.setBackgroundResource(R.drawable.img_down_unselect);
                }
            } else {
                iv_select.setVisibility(View.GONE);
            }

            //设置中间已下载空间大小（暂停或停止时，设置缓存暂停）
            if ((downloadInfo.getState() == 3) || (downloadInfo.getState() == 0)) {//如果暂停或者停止改显示缓存暂停
                img_course_cover.setVisibility(View.VISIBLE);
                tv_offline_status.setText("缓存暂停");
                tv_space.setVisibility(View.GONE);
            } else {//其余隐藏
                // Waiting shows "等待缓存" with no size text. Downloading shows the size text and
                // "下载中".
                img_course_cover.setVisibility(View.GONE);
                if (downloadInfo.getState() == 1) {
                    tv_offline_status.setText("等待缓存");//等待（1）
                    tv_space.setVisibility(View.GONE);
                } else if (downloadInfo.getState() == 2) {
                    tv_space.setVisibility(View.VISIBLE);
                    // Integer division gives whole megabytes. For example, 5,767,168 of 10,485,760
                    // bytes displays as "5M/10M".
                    tv_space.setText(String.format("%sM/%sM", downloadInfo.getDownloadLength() / 1024 / 1024, downloadInfo.getTotalLength() / 1024 / 1024));
                    tv_offline_status.setText("下载中");//下载中（2）
                } else if (downloadInfo.getState() == 4) {//下载完毕删除那条数据
                    // A task that reaches state 4 triggers a full reload from the manager, which
                    // drops it from the list. This can run while a row is being bound or from a
                    // progress callback.
                    initDownLoadingCourse();
                }
            }
            //设置左侧课程图片Image
            Glide.with(context).load(gson.fromJson(downloadInfo.getExtraInfo(), BjyCourseBean.class).getClassScaleimg())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.load_default).into(img_offline_course);

        }
    }

}
