/*
 * Shows the unfinished course downloads read from the SQLite cache and lets the user pause or
 * resume each one or all of them, or select and delete them in an edit mode. mDataList is the one
 * list shared by the adapter, the click handlers and the VodDownLoadHelper callbacks. Lessons are
 * changed in place, and most changes end in setDataAndRefreshView, which redraws and posts a
 * handler message that relabels the bottom bars. setListener builds the adapter, loads data and
 * then registers for download callbacks, which onDestroy removes again. A refresh that finds the
 * list empty finishes the fragment.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.UniApplicationLike;
import com.melnono.handheld_melnono.base.fragment.AbsSettingFragment;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.listener.OnDLVodListener;
import com.melnono.handheld_melnono.mvpmodel.DownLoadStatusEnum;
import com.melnono.handheld_melnono.ui.MenuItem;
import com.melnono.handheld_melnono.ui.TitleBar;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.NetUtil;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.melnono.handheld_melnono.view.CommonAdapter;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.melnono.utils.ArrayUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 正在缓存
 */
@NBSInstrumented
public class VodCourseDownloadingFragment extends AbsSettingFragment implements View.OnClickListener, OnDLVodListener {

    @BindView(R.id.fl_unedit)
    FrameLayout fl_unedit;
    @BindView(R.id.fl_edit)
    FrameLayout fl_edit;
    @BindView(R.id.bt_down_delete)
    Button bt_down_delete;
    @BindView(R.id.img_select_all)
    ImageView img_select_all;
    @BindView(R.id.tv_down_finished)
    TextView tv_down_finished;
    @BindView(R.id.img_downing_change)
    ImageView img_downing_change;
    @BindView(R.id.lv_downloading)
    ListView lv_downloading;
    @BindView(R.id.tv_cancel_select)
    TextView tv_cancel_select;
    @BindView(R.id.common_list_view_toolbar_id)
    TopActionBar mTopActionBar;
    /**
     * Backing list for the adapter and the target of every download callback; entries are matched
     * by getDownloadID and edited in place, and finished or deleted lessons are removed from it.
     */
    private List<DownLoadLesson> mDataList = new ArrayList<>();
    /**
     * Created in onCreateTitleBarMenu; its text switches between edit and cancel to show the
     * current mode.
     */
    MenuItem mRightMenuItem;
    /**
     * Decides what row taps and the bottom bar do: toggle selection and allow delete when true,
     * pause or resume when false.
     */
    private boolean isEdit = false;
    private boolean isALL = true;//全选的状态  true：全选的选项
    private final int ALL_CANCEL = 1;//全部暂停
    private final int ALL_START = 2;//全部开始
    private final int ALL_SELECT = 3;//全选
    private final int ALL_UNSELECT = 4;//取消全选
    private final int UI_REFRESH = 5;//刷新UI
    /**
     * Rows read each lesson's select flag, status, progress and space directly, so changing a
     * lesson and refreshing is enough to update its row.
     */
    private CommonAdapter<DownLoadLesson> mAdapter;
    /**
     * One dialog, created lazily and reused by long-press delete and bulk delete; each caller
     * replaces the positive-button listener before showing it.
     */
    private CustomConfirmDialog confirmDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_downing;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        setHasOptionsMenu(true);
        setHomeAsUpEnabled(true);
        setTitle("正在缓存");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's own TopActionBar is hidden; the title and the edit item live in the
        // TitleBar set up by layoutInit and onCreateTitleBarMenu.
        if (mTopActionBar != null) {
            mTopActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);
        // The adapter must exist before initData, because its refresh calls
        // mAdapter.setDataAndNotify.
        initAdapter();
        lv_downloading.setAdapter(mAdapter);

        initData();
        // Registered after the initial load; from here on the helper's callbacks can change
        // mDataList until onDestroy removes this listener.
        VodDownLoadHelper.getInstance().addDownloadListener(this);
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<DownLoadLesson>(mDataList, R.layout.item_downing) {
            @Override
            public void convert(ViewHolder holder, DownLoadLesson item, int position) {
                // The select marker is shown only in edit mode and mirrors item.isSelect().
                if (isEdit) {
                    holder.setViewVisibility(R.id.img_select_status, View.VISIBLE);
                    if (item.isSelect()) {
                        holder.setViewImageResource(R.id.img_select_status, R.drawable.img_down_select);
                    } else {
                        holder.setViewImageResource(R.id.img_select_status, R.drawable.img_down_unselect);
                    }
                } else {
                    holder.setViewVisibility(R.id.img_select_status, View.GONE);
                }

                // Only a stopped lesson shows the cover overlay. Other statuses hide it and pick a
                // label, and any status not listed here, such as INIT or PREPARE, reads as
                // waiting.
                if (item.getDownStatus() == DownLoadStatusEnum.STOP.getValue()) {
                    holder.setViewVisibility(R.id.img_course_cover, View.VISIBLE);
                    holder.setText(R.id.tv_offline_status, "缓存暂停");
                } else {
                    holder.setViewVisibility(R.id.img_course_cover, View.GONE);
                    if (item.getDownStatus() == DownLoadStatusEnum.ERROR.getValue()) {
                        holder.setText(R.id.tv_offline_status, "缓存出错");
                    } else if (item.getDownStatus() == DownLoadStatusEnum.FINISHED.getValue()) {
                        holder.setText(R.id.tv_offline_status, "缓存完成");
                    } else if (item.getDownStatus() == DownLoadStatusEnum.START.getValue()) {
                        holder.setText(R.id.tv_offline_status, "缓存中");
                    } else {
                        holder.setText(R.id.tv_offline_status, "等待缓存");
                    }
                }

                holder.setText(R.id.tv_downing_subject, item.getSubjectName());
                ImageLoad.load(holder.getView(R.id.img_offline_course).getContext(), item.getImagePath(), (ImageView) holder.getView(R.id.img_offline_course));

                holder.setSeekBarProgress(R.id.sb_downing_progress, item.getDownloadProgress());
                // Space is in bytes and is cut to whole megabytes, and the done part comes from
                // the percentage: 52428800 bytes at 40 % gives total 50 and size 40 * 50 / 100 =
                // 20, shown as 20M/50M; under 1 MB both read 0.
                int total = (int) (item.getSpace() / 1024 / 1024);
                int size = item.getDownloadProgress() * total / 100;
                holder.setText(R.id.tv_space, size + "M" + "/" + total + "M");
                // Listeners are set again on each bind and capture this row's item, so a tap acts
                // on the lesson currently shown.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEdit) {//点击有区别，做一个判断
                            // In edit mode a tap only flips the selection; the refresh below then
                            // updates the select-all bar.
                            item.setSelect(!item.isSelect());
                        } else {//处理UI停止 和下载  开始 的情况
                            // An errored lesson is deleted in the helper with the false flag and
                            // then started again; the delete happens before downloadLesson checks
                            // the network.
                            if (item.getDownStatus() == DownLoadStatusEnum.ERROR.getValue()) {//点击重新下载
                                VodDownLoadHelper.getInstance().delete(item, false);
                                List<DownLoadLesson> tmpList = new ArrayList<DownLoadLesson>();
                                tmpList.add(item);
                                downloadLesson(tmpList);
                            } else if (item.getDownStatus() == DownLoadStatusEnum.START.getValue() || item.getDownStatus() == DownLoadStatusEnum.PREPARE.getValue()) {
                                //缓存中 --->停止
                                VodDownLoadHelper.getInstance().stop(item);
                                // The row is marked STOP at once, without waiting for onDLStop, so
                                // the refresh below already shows it paused.
                                item.setDownStatus(DownLoadStatusEnum.STOP.getValue());
                            } else if (item.getDownStatus() == DownLoadStatusEnum.INIT.getValue() || item.getDownStatus() == DownLoadStatusEnum.STOP.getValue()) {//未缓存开始/暂停开始
                                List<DownLoadLesson> tmpList = new ArrayList<DownLoadLesson>();
                                tmpList.add(item);
                                downloadLesson(tmpList);
                            }
                        }
                        // Runs after every tap, even when no branch matched (for example
                        // FINISHED), so the bars follow the new state; an empty list finishes the
                        // fragment instead.
                        setDataAndRefreshView();
                    }
                });

                holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The shared dialog is reused, so its message and positive listener are
                        // set again for this row before it is shown.
                        createDlg();
                        confirmDialog.setMessage("即将删除所选课程\n该操作不可恢复");
                        confirmDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The pressed lesson is deleted through the helper, as the bulk
                                // delete does, and leaves this list wherever it now stands.
                                VodDownLoadHelper.getInstance().delete(item);
                                mDataList.remove(item);
                                setDataAndRefreshView();
                            }
                        });
                        confirmDialog.show();
                        // Returning true consumes the long press, so the click listener does not
                        // fire for the same touch.
                        return true;
                    }
                });
            }
        };
    }

    private void createDlg() {
        // Created once with an empty message; callers set the message themselves.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.createDialog(getActivity(), "提示", "");
        }
    }

    private void setDataAndRefreshView() {
        // An empty list ends the screen and nothing is redrawn, so callers need not check for it.
        if (mDataList.size() == 0) {
            finish();
        } else {
            mAdapter.setDataAndNotify(mDataList);
            // In edit mode the bar tracks selection: when every row is selected it offers
            // deselect-all, otherwise select-all; with 2 of 3 selected ALL_SELECT is sent.
            if (isEdit) {
                int selectNum = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).isSelect()) {
                        selectNum++;
                    }
                }
                if (mDataList.size() == selectNum) {
                    handler.sendEmptyMessage(ALL_UNSELECT);//取消全选
                } else {
                    handler.sendEmptyMessage(ALL_SELECT);//全选
                }
            } else {
                // Outside edit mode the bar offers resume-all only when every lesson is STOP; 3
                // lessons with 2 stopped still send ALL_CANCEL, which labels it as pause-all.
                int stopNum = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).getDownStatus() == DownLoadStatusEnum.STOP.getValue()) {
                        stopNum++;
                    }
                }
                if (stopNum == mDataList.size()) {//此时全部开始
                    handler.sendEmptyMessage(ALL_START);
                } else {
                    handler.sendEmptyMessage(ALL_CANCEL);//此时全部暂停
                }
            }
        }
    }

    /**
     * Every lesson is handed to the helper, which downloads the first and queues the rest. The rest
     * are marked PREPARE to show they are queued. The whole mDataList is redrawn, even when a
     * one-item list is passed.
     */
    private void startDownload(List<DownLoadLesson> lessons) {
        if (!Method.isListEmpty(lessons)) {
            VodDownLoadHelper.getInstance().download(lessons.get(0));
            lessons.get(0).setDownStatus(DownLoadStatusEnum.START.getValue());
            for (int i = 1; i < lessons.size(); i++) {
                VodDownLoadHelper.getInstance().download(lessons.get(i));
                lessons.get(i).setDownStatus(DownLoadStatusEnum.PREPARE.getValue());
            }
            mAdapter.setDataAndNotify(mDataList);
        }
    }

    //单个课件缓存, 开始,重新开始
    private void downloadLesson(List<DownLoadLesson> lessons) {
        if (!Method.isListEmpty(lessons)) {
            // Without a connection the lessons are left as they are and only a toast is shown.
            if (!NetUtil.isConnected()) {
                ToastUtils.showShort("当前没有网络");
            } else {
                startDownload(lessons);
            }
        }
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        // button1 is the id the edit item was added under in onCreateTitleBarMenu.
        if (menuItem.getId() == android.R.id.button1) {
            showModeChange();
        }
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar, container);
        mRightMenuItem = new MenuItem(getContext());
        mRightMenuItem.setText(R.string.edit);
        titleBar.add(mRightMenuItem, android.R.id.button1);
    }

    private void showModeChange() {
        // Both directions first reset the select-all bar; leaving edit mode also clears every
        // selection and sets isALL so the next fl_edit tap selects all.
        tv_cancel_select.setText("全选");
        img_select_all.setImageResource(R.drawable.img_down_unselect);
        if (!isEdit) {//此时是编辑模式
            mRightMenuItem.setText("取消");
            fl_edit.setVisibility(View.VISIBLE);
            fl_unedit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.VISIBLE);
            isEdit = true;
        } else {
            mRightMenuItem.setText("编辑");
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setSelect(false);
            }
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            isALL = true;
        }
        // The refresh then posts ALL_SELECT or ALL_UNSELECT in edit mode, or a pause/resume label
        // otherwise, and the posted label wins over the reset above.
        setDataAndRefreshView();
    }

    private void initData() {
        // Only unfinished records are loaded. With none, this method only shows a toast, and
        // requestData closes the screen later.
        List<DownLoadLesson> tmpList = SQLiteHelper.getInstance().getUnFinishedRecordCourseWare();
        if (!Method.isListEmpty(tmpList)) {
            mDataList.addAll(tmpList);
            for (int i = 0; i < mDataList.size(); i++) {
                DownLoadLesson lesson = mDataList.get(i);
                if (lesson.getDownStatus() == DownLoadStatusEnum.START.getValue() || lesson.getDownStatus() == DownLoadStatusEnum.PREPARE.getValue()) {
                    break;
                }
            }
            setDataAndRefreshView();
        } else {
            ToastUtils.showMessage("无正在下载课件");
        }
    }

    @Override
    public void requestData() {
        // Checked after a 500 ms delay on the application handler; if the list is still empty, as
        // when initData found nothing, the fragment finishes. That empty case never reaches
        // setDataAndRefreshView.
        UniApplicationLike.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ArrayUtils.isEmpty(mDataList))
                    finish();
            }
        }, 500);
    }

    private void onClickDelete() {
        // The selection is counted here only to decide whether to ask; with nothing selected no
        // dialog appears.
        final List<DownLoadLesson> deleteList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isSelect()) {
                deleteList.add(mDataList.get(i));
            }
        }
        if (!Method.isListEmpty(deleteList)) {
            // The dialog may already exist from a long press with another message, so the message
            // is set again either way.
            if (confirmDialog == null) {
                confirmDialog = DialogUtils.createDialog(getActivity(), "提示", "即将删除所选课程\n该操作不可恢复");
            }
            confirmDialog.setMessage("即将删除所选课程\n该操作不可恢复");
            confirmDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On confirm the selection is read again from mDataList rather than from
                    // deleteList, and rows are removed through the iterator so the list can shrink
                    // while it is walked.
                    Iterator<DownLoadLesson> iterator = mDataList.iterator();
                    while (iterator.hasNext()) {
                        DownLoadLesson lesson = iterator.next();
                        if (lesson.isSelect()) {
                            VodDownLoadHelper.getInstance().delete(lesson);
                            iterator.remove();
                        }
                    }
                    setDataAndRefreshView();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_edit://编辑状态  全选/取消全选
                // isALL true means the bar currently offers select-all; the labels set here are
                // recomputed from the actual selection by the refresh below.
                if (isALL) {//此时是全选按钮
                    for (int i = 0; i < mDataList.size(); i++) {
                        mDataList.get(i).setSelect(true);
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {//取消全选
                    for (int i = 0; i < mDataList.size(); i++) {
                        mDataList.get(i).setSelect(false);
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                setDataAndRefreshView();
                break;
            case R.id.fl_unedit://非编辑  暂停/继续
                // Rapid repeat taps are ignored, as this branch stops or restarts every download.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The shown label is the state: pause-all means this tap pauses. The message
                    // queues the resume-all label, and lessons in PREPARE, START or status -2 are
                    // marked STOP and stopped in the helper.
                    if ("全部暂停".equals(tv_down_finished.getText())) {
                        handler.sendEmptyMessage(ALL_START);
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).getDownStatus() == DownLoadStatusEnum.PREPARE.getValue() || mDataList.get(i).getDownStatus() == DownLoadStatusEnum.START.getValue() || mDataList.get(i).getDownStatus() == -2) {
                                mDataList.get(i).setDownStatus(DownLoadStatusEnum.STOP.getValue());
                                VodDownLoadHelper.getInstance().stop(mDataList.get(i));
                            }
                        }
                    } else if ("全部开始".equals(tv_down_finished.getText())) {
                        // Resume-all queues the pause-all label and hands the whole list to
                        // startDownload, which sends each lesson to the helper and marks the first
                        // START and the rest PREPARE.
                        handler.sendEmptyMessage(ALL_CANCEL);
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).getDownStatus() != DownLoadStatusEnum.FINISHED.getValue() || mDataList.get(i).getDownStatus() != DownLoadStatusEnum.ERROR.getValue()) {
                                mDataList.get(i).setDownStatus(DownLoadStatusEnum.PREPARE.getValue());
                            }
                        }
                        startDownload(mDataList);//全部开始
                    }
                    // Redraws directly; the bar label was already queued above and is not
                    // recomputed here.
                    if (mDataList.size() == 0) {
                        finish();
                    } else {
                        mAdapter.setDataAndNotify(mDataList);
                    }
                }
                break;

            case R.id.bt_down_delete://编辑状态
                onClickDelete();
                break;

        }
    }

    @Override
    public void onDLProgress(final String s, final int progress) {
        // With an empty list the update is dropped before any UI-thread work.
        if (Method.isListEmpty(mDataList)) {
            return;
        }
        // The list edit and redraw run on the UI thread, like every other change to mDataList and
        // the views; the lesson is found by download ID and only the first match changes.
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), s)) {
                        // A progress report also sets START, so a PREPARE or STOP row switches to
                        // downloading once data arrives.
                        mDataList.get(i).setDownStatus(DownLoadStatusEnum.START.getValue());
                        mDataList.get(i).setDownloadProgress(progress);
                        break;
                    }
                }
                setDataAndRefreshView();
            }
        });
    }

    //下载出错
    @Override
    public void onDLError(final String s, int errorCode) {
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), s)) {
                        // The errored row stays in the list, so a tap on it can restart the
                        // download.
                        mDataList.get(i).setDownStatus(DownLoadStatusEnum.ERROR.getValue());
                        break;
                    }
                }
                setDataAndRefreshView();
            }
        });
    }

    @Override
    public void onDLPrepare(final String downID) {
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), downID)) {
                        mDataList.get(i).setDownStatus(DownLoadStatusEnum.PREPARE.getValue());
                        break;
                    }
                }
                setDataAndRefreshView();
            }
        });
    }

    @Override
    public void onDLFinished(final String downID) {
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                //把下载完成的从列表中移除掉
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), downID)) {
                        // A finished lesson leaves this list; if it was the last one, the refresh
                        // below finishes the fragment.
                        mDataList.remove(i);
                        break;
                    }
                }
                setDataAndRefreshView();
            }
        });
    }

    @Override
    public void onDLStop(final String key) {
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), key)) {
                        mDataList.get(i).setDownStatus(DownLoadStatusEnum.STOP.getValue());
                        break;
                    }
                }
                // Stop refreshes are debounced: any pending UI_REFRESH is dropped and a new one is
                // posted 50 ms later, so several stop callbacks close together lead to one redraw.
                handler.removeMessages(UI_REFRESH);
                handler.sendEmptyMessageDelayed(UI_REFRESH, 50);
            }
        });
    }

    @Override
    public void onDLFileStorage(final String key, final long space) {
        Method.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (Method.isEqualString(mDataList.get(i).getDownloadID(), key)) {
                        // This byte count feeds the size text computed in convert.
                        mDataList.get(i).setSpace(space);
                        break;
                    }
                }
                setDataAndRefreshView();
            }
        });
    }

    /**
     * A no-argument Handler runs its messages later on the looper of the thread that creates the
     * fragment. ALL_CANCEL and ALL_START only relabel the pause/resume bar. ALL_SELECT and
     * ALL_UNSELECT also set isALL, so the next fl_edit tap does what the label shows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALL_CANCEL:
                    tv_down_finished.setText("全部暂停");
                    img_downing_change.setImageResource(R.drawable.video_download_pause);
                    break;
                case ALL_START:
                    tv_down_finished.setText("全部开始");
                    img_downing_change.setImageResource(R.drawable.video_download_start);
                    break;

                case ALL_SELECT:
                    isALL = true;
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    break;

                case ALL_UNSELECT:
                    // Tapping every row of a three-row list one by one leaves all selected, so
                    // this case runs and the next fl_edit tap deselects them all.
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                    break;

                case UI_REFRESH:
                    // UI_REFRESH is posted only by onDLStop's delayed refresh.
                    setDataAndRefreshView();
                    break;
            }
        }
    };

    private void cancelEdit() {
        // Leaving edit mode here redraws with notifyDataSetChanged and posts no handler message,
        // so the pause/resume label keeps its last value.
        if (isEdit) {
            mRightMenuItem.setText(R.string.edit);
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setSelect(false);
            }
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            isALL = true;
            mAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode the back action goes to the base class.
            super.onGoBack();
        }
    }

    @Override
    protected void onGoBack() {
        cancelEdit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, the back key only leaves edit mode and is consumed; otherwise the base
        // class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
            cancelEdit();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Removing the listener and every queued message before super.onDestroy stops new helper
        // callbacks and drops pending relabels and refreshes for this fragment.
        VodDownLoadHelper.getInstance().removeDownloadListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
