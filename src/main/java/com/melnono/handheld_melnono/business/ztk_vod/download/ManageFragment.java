/*
 * Shows the video download manager: a header for lessons still downloading and a list of courses
 * whose downloads have finished, with an edit mode for selecting and deleting courses. Both lists
 * are reloaded from SQLiteHelper in onStart, after deletes and on download callbacks. Every view
 * refresh goes through setViewState, which updates the header, then the finished count and edit
 * bar, then the list. The fragment registers with VodDownLoadHelper in onInitView, removes itself
 * in onDestroy, and posts its callback work to the UI thread. Edit state lives in isEdit,
 * isSelectAll and each course's own select flag, which the adapter reads when drawing rows.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.listener.OnDLVodListener;
import com.melnono.handheld_melnono.helper.UIJumpHelper;
import com.melnono.handheld_melnono.mvpmodel.DownLoadStatusEnum;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ManageFragment extends BaseFragment implements OnDLVodListener {
    @BindView(R.id.ll_downing_manager)
    RelativeLayout layoutDownloading;//正在缓存
    @BindView(R.id.live_download_manage_number)
    TextView tvDownloadingNumber;//正在缓存个数
    @BindView(R.id.sb_downing_progress)
    SeekBar seekBar;//正在缓存课程的下载进度条
    @BindView(R.id.tv_downing_subject)
    TextView tvDownloadingTitle;//正在缓存标题
    @BindView(R.id.tv_space)
    TextView tvDownloadingSpace;       //视频大小

    @BindView(R.id.live_download_manage_edit_layout)
    LinearLayout layoutBottomEdit;      //全选和删除层
    @BindView(R.id.live_download_manage_select_all_btn)
    TextView btnSelectAll;
    @BindView(R.id.live_download_manage_delete_btn)
    TextView btnDelete;

    @BindView(R.id.tv_down_finished)
    TextView tvFinished;
    @BindView(R.id.divider_down_finished)
    View dividerFinished;
    @BindView(R.id.lv_downloaded)
    ListView listView;
    @BindView(R.id.ll_down_no)
    View layoutNoData;

    /**
     * Reads finishedCourses directly, so changes to that list appear only after
     * notifyDataSetChanged in setListDataState.
     */
    private DownedAdapter adapter;
    private boolean isEdit = false;//是否处于编辑模式
    private boolean isSelectAll = false; //当前全选状态
    /**
     * Lessons of any status other than FINISHED. initDownloadingCourse rebuilds it, and
     * onDLProgress updates entries in place.
     */
    private final List<DownLoadLesson> downloadingList = new ArrayList<>();
    //已经缓存列表
    private final List<DownLoadCourse> finishedCourses = new ArrayList<>();
    /**
     * Read from the fragment arguments under "from_act" and passed on when a finished course is
     * opened.
     */
    private String reqFrom;
    private int lastDownloadingProgress = 0;
    /**
     * Created lazily and reused. Each showDeleteDlg overload replaces its positive-button
     * listener, so the most recent caller decides what a confirm deletes.
     */
    private CustomConfirmDialog deleteDlg;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_download_manage_layout;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // args must be set before this runs. The adapter is attached here so that setListDataState
        // can notify it on the first onStart.
        reqFrom = args.getString("from_act");
        //初始化adapter
        initAdapter();
        //添加下载回调
        VodDownLoadHelper.getInstance().addDownloadListener(this);
    }

    /**
     * Returns true for an empty list because the loop never runs. The result is stored in
     * isSelectAll, which drives the select-all button label.
     */
    private boolean isDataAllSelected() {
        boolean isAll = true;
        for (int i = 0; i < finishedCourses.size(); i++) {
            if (!finishedCourses.get(i).isSelect()) {
                isAll = false;
                break;
            }
        }
        isSelectAll = isAll;
        return isAll;
    }

    private void setViewState() {
        // Order matters here. setDownloadedNumState can switch edit mode off when no finished
        // courses remain, and the list refresh that follows then draws rows without select icons.
        setHeadDownloadingState();
        setDownloadedNumState();
        setListDataState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both lists are rebuilt from the database each time the fragment starts, so changes made
        // while it was hidden are picked up.
        lastDownloadingProgress = 0;
        initFinishedCourses();
        initDownloadingCourse();
        setViewState();
    }

    private void initFinishedCourses() {
        finishedCourses.clear();
        // The list object is cleared and refilled rather than replaced, because the adapter reads
        // this field.
        List<DownLoadCourse> tmpList = SQLiteHelper.getInstance().getAllFinishedCourses(false);
        if (!Method.isListEmpty(tmpList)) {
            finishedCourses.addAll(tmpList);
        }
    }

    /**
     * Collects all lessons that have not finished downloading.
     */
    private void initDownloadingCourse() {
        // Skips null courses, courses with an empty lesson list, and null lessons.
        downloadingList.clear();
        List<DownLoadCourse> courses = SQLiteHelper.getInstance().getCourses(false);
        if (!Method.isListEmpty(courses)) {
            for (DownLoadCourse course : courses) {
                if (course != null && !Method.isListEmpty(course.getLessonLists())) {
                    for (DownLoadLesson courseware : course.getLessonLists()) {
                        if (courseware != null && courseware.getDownStatus() != DownLoadStatusEnum.FINISHED.getValue()) {
                            downloadingList.add(courseware);
                        }
                    }
                }
            }
        }
    }

    private void initAdapter() {
        adapter = new DownedAdapter();
        listView.setAdapter(adapter);
    }

    private void setHeadDownloadingState() {
        //获取下载状态数据
        if (!Method.isListEmpty(downloadingList)) {
            layoutDownloading.setVisibility(View.VISIBLE);

            // Chooses the lesson shown in the header: the first in START, otherwise the first in
            // PREPARE. If neither exists, the header shows the paused state.
            int index = -1;

            //判断是否有正在下载的课程
            for (int i = 0; i < downloadingList.size(); i++) {
                DownLoadLesson courseware = downloadingList.get(i);
                if (courseware.getDownStatus() ==
                        DownLoadStatusEnum.START.getValue()) {
                    index = i;
                    break;
                }
            }

            //没有则找出准备下载的课程
            if (index < 0) {
                for (int i = 0; i < downloadingList.size(); i++) {
                    DownLoadLesson courseware = downloadingList.get(i);
                    if (courseware.getDownStatus() ==
                            DownLoadStatusEnum.PREPARE.getValue()) {
                        index = i;
                        break;
                    }
                }
            }

            //设置正在下载状态
            if (index >= 0) {
                tvDownloadingTitle.setText(downloadingList.get(index).getSubjectName());
                // getSpace is divided twice by 1024 and truncated, and the downloaded part is
                // progress percent of that. For example, space 52428800 with progress 40 gives 50
                // and 40*50/100 = 20, shown as "20M/50M". Any space below 1048576 gives a size of
                // 0.
                int size = (int) (downloadingList.get(index).getSpace() / 1024 / 1024);
                tvDownloadingSpace.setText(downloadingList.get(index).getDownloadProgress() * size / 100 + "M/" + size + "M");

                tvDownloadingSpace.setVisibility(View.VISIBLE);
                seekBar.setProgress(downloadingList.get(index).getDownloadProgress());
                tvDownloadingNumber.setText("正在缓存(" + downloadingList.size() + ")");
            } else {
                //状态初始化
                tvDownloadingTitle.setText("");
                seekBar.setProgress(0);
                tvDownloadingSpace.setVisibility(View.INVISIBLE);
                tvDownloadingNumber.setText("缓存暂停 ");
            }

            if (downloadingList.size() <= 0) {
                layoutDownloading.setVisibility(View.GONE);
            } else {
                layoutDownloading.setVisibility(View.VISIBLE);
            }
        } else {
            layoutDownloading.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_downing_manager)
    public void onClickDownloading() {
        UIJumpHelper.jumpFragment(getActivity(), VodCourseDownloadingFragment.class);
    }

    private class ViewHolder {
        ImageView img_select_status;
        ImageView img_offline_course;
        TextView tv_offline_title;
        TextView tv_offline_total;
        TextView tv_offline_num;
    }

    private class DownedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return finishedCourses.size();
        }

        @Override
        public Object getItem(int position) {
            return finishedCourses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DownLoadCourse downLoadCourse = finishedCourses.get(position);
            final ViewHolder holder;
            // Rows are recycled. A new row caches its child views in a ViewHolder tag and a reused
            // row reads that tag back, so every value set below must be set on both paths.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_offline_course, null);
                holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);
                holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
                holder.tv_offline_title = (TextView) convertView.findViewById(R.id.tv_offline_title);
                holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
                holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isEdit) {
                holder.img_select_status.setVisibility(View.VISIBLE);
                if (downLoadCourse.isSelect()) {
                    holder.img_select_status.setImageResource(R.drawable.img_down_select);
                } else {
                    holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
                }
            } else {
                holder.img_select_status.setVisibility(View.GONE);
            }

            // Counts the lessons in FINISHED state for the row's finished text. This row code
            // needs getLessonLists to return a non-null list.
            int downCourseNum = 0;
            for (int i = 0; i < downLoadCourse.getLessonLists().size(); i++) {
                if (downLoadCourse.getLessonLists().get(i).getDownStatus() ==
                        DownLoadStatusEnum.FINISHED.getValue()) {
                    downCourseNum++;
                }
            }
            ImageLoad.displaynoCacheImage(mActivity, R.drawable.icon_default, downLoadCourse.getImagePath(), holder.img_offline_course);
            holder.tv_offline_title.setText(downLoadCourse.getCourseName());
            holder.tv_offline_num.setText(getResources().getString(R.string.down_finished_num, downCourseNum));
            holder.tv_offline_total.setText(getResources().getString(R.string.down_finished_total, downLoadCourse.getTotalNum()));

            // Listeners are reinstalled on every getView so they capture this row's current
            // position. Outside edit mode a click opens the course's lesson list, and in edit mode
            // it toggles the course's select flag. Deselecting can only break select-all, so that
            // flag is cleared directly. Selecting may complete the set, so all courses are
            // rechecked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEdit) {
                        VodSingleCourseDownListFragment.launch(mActivity, reqFrom, finishedCourses.get(position).getCourseID(), finishedCourses.get(position).getCourseName());
                    } else {
                        if (finishedCourses.get(position).isSelect()) {
                            finishedCourses.get(position).setSelect(false);
                            if (isSelectAll) {
                                isSelectAll = false;
                            }
                        } else {
                            finishedCourses.get(position).setSelect(true);
                            isDataAllSelected();
                        }
                        setViewState();
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press works both in and out of edit mode and deletes only this
                    // course, whatever the select flags say.
                    showDeleteDlg(finishedCourses.get(position), position);
                    return true;
                }
            });
            return convertView;
        }
    }

    @OnClick(R.id.live_download_manage_select_all_btn)
    public void onClickSelectAll() {
        // Toggles the stored flag, which row clicks keep in step with the real selection. For
        // example, after every row has been selected by hand isSelectAll is already true, so this
        // press deselects them all.
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            setDataListSelected();
        } else {
            resetDataListSelectState();
        }
        setViewState();
    }

    private void setDataListSelected() {
        for (int i = 0; i < finishedCourses.size(); i++) {
            finishedCourses.get(i).setSelect(true);
        }
    }

    /**
     * Returns false and leaves the mode unchanged when there is nothing finished to edit or the
     * views are unbound, so callers can tell whether edit mode began. Entering edit mode always
     * starts with nothing selected.
     */
    public boolean setEditMode() {
        boolean flag = false;
        if (!Method.isListEmpty(finishedCourses) && layoutBottomEdit != null) {
            isEdit = true;
            isSelectAll = false;
            flag = true;
            layoutBottomEdit.setVisibility(View.VISIBLE);
            resetDataListSelectState();
            setViewState();
        }
        return flag;
    }

    public void cancelEditMode() {
        // The null check skips all work once the views are unbound.
        if (layoutBottomEdit != null) {
            isEdit = false;
            isSelectAll = false;
            layoutBottomEdit.setVisibility(View.GONE);
            resetDataListSelectState();
            setViewState();
        }
    }

    private void resetDataListSelectState() {
        for (int i = 0; i < finishedCourses.size(); i++) {
            finishedCourses.get(i).setSelect(false);
        }
    }

    private void setListDataState() {
        // The empty placeholder appears only when both lists are empty. Downloads in progress
        // alone still hide it.
        if (finishedCourses.isEmpty() && downloadingList.isEmpty()) {
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void setDownloadedNumState() {
        if (!Method.isListEmpty(finishedCourses)) {
            tvFinished.setVisibility(View.VISIBLE);
            dividerFinished.setVisibility(View.VISIBLE);
            // The button label is updated only in edit mode, which is when the bottom bar is
            // visible.
            tvFinished.setText(getResources().getString(R.string.downing_finished, finishedCourses.size()));
            if (isEdit) {
                if (isSelectAll) {
                    btnSelectAll.setText("取消全选");
                } else {
                    btnSelectAll.setText("全选");
                }
            }
        } else {
            // With no finished courses left, edit mode is forced off so the bottom bar cannot stay
            // open over an empty list.
            isEdit = false;
            isSelectAll = false;
            layoutBottomEdit.setVisibility(View.GONE);
            tvFinished.setVisibility(View.GONE);
            dividerFinished.setVisibility(View.GONE);
        }
    }

    private void showDeleteDlg(final List<DownLoadCourse> itemList) {
        // An empty selection returns without showing any dialog.
        if (!Method.isListEmpty(itemList)) {
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(mActivity, "提示", "即将删除所选课程\n该操作不可恢复");
            }
            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, each selected course is removed from the database and all its
                    // lessons are collected, then the lessons go to VodDownLoadHelper in a single
                    // call. Both lists are reloaded afterwards because deleted lessons could have
                    // been in either one.
                    List<DownLoadLesson> downIDs = new ArrayList<>();
                    for (int i = 0; i < itemList.size(); i++) {
                        List<DownLoadLesson> lists = itemList.get(i).getLessonLists();
                        for (int j = 0; j < lists.size(); j++) {
                            downIDs.add(lists.get(j));
                        }
                        SQLiteHelper.getInstance().deleteCourse(itemList.get(i).getCourseID(), "2", false);
                    }
                    VodDownLoadHelper.getInstance().delete(downIDs);
                    //更新缓存列表
                    initFinishedCourses();
                    initDownloadingCourse();
                    setViewState();
                    //全删的情况处理下,处理界面的情况
                    if (Method.isListEmpty(finishedCourses)) {
                        // When the last finished course is gone, the host activity is told through
                        // the delete button's id, with no payload.
                        mActivity.onFragmentClickEvent(R.id.live_download_manage_delete_btn, null);
                    }
                }
            });

            //避免重复显示
            if (!deleteDlg.isShowing()) {
                deleteDlg.show();
            }
        }
    }

    private void showDeleteDlg(final DownLoadCourse item, final int position) {
        if (deleteDlg == null) {
            deleteDlg = DialogUtils.createDialog(mActivity, "提示", "即将删除所选课程\n该操作不可恢复");
        }
        deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除长按的课程
                List<DownLoadLesson> downIDs = new ArrayList<>();
                // The position was captured when the item was long-pressed. If the list has shrunk
                // since then, nothing is deleted and nothing is refreshed; otherwise the pressed
                // course is deleted, wherever a reload has moved it.
                if (finishedCourses != null && finishedCourses.size() > 0 && position < finishedCourses.size()) {
                    List<DownLoadLesson> lists = item.getLessonLists();
                    for (int j = 0; j < lists.size(); j++) {
                        downIDs.add(lists.get(j));
                    }
                    SQLiteHelper.getInstance().deleteCourse(item.getCourseID(), "2", false);
                    VodDownLoadHelper.getInstance().delete(downIDs);
                    //更新缓存列表
                    initFinishedCourses();
                    initDownloadingCourse();
                    setViewState();
                }
            }
        });

        //避免重复显示
        if (!deleteDlg.isShowing()) {
            deleteDlg.show();
        }
    }

    @OnClick(R.id.live_download_manage_delete_btn)
    public void onClickDelete() {
        // Selected courses are gathered in list order when the button is pressed. The confirm
        // handler then works on this snapshot, not on later selection changes.
        List<DownLoadCourse> tempList = new ArrayList<>();
        for (int i = 0; i < finishedCourses.size(); i++) {
            if (finishedCourses.get(i).isSelect()) {
                tempList.add(finishedCourses.get(i));
            }
        }
        showDeleteDlg(tempList);
    }

    @Override
    public void onResume() {
        super.onResume();
        lastDownloadingProgress = 0;
    }

    @Override
    public void onDLProgress(final String downloadId, final int progress) {
        // This emptiness check runs on the calling thread, and the update runs on the UI thread.
        // Progress for an id not in downloadingList is dropped, because only prepare, stop and
        // finish events or onStart rebuild the list.
        if (!Method.isListEmpty(downloadingList)) {
            Method.runOnUiThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (Method.isEqualString(downloadingList.get(i).getDownloadID(), downloadId)) {
                            // A lesson that reports progress is marked START so that the header
                            // picks it ahead of PREPARE lessons.
                            downloadingList.get(i).setDownStatus(DownLoadStatusEnum.START.getValue());
                            downloadingList.get(i).setDownloadProgress(progress);
                            break;
                        }
                    }
                    setViewState();
                }
            });
        }
    }

    @Override
    public void onDLError(String downloadId, final int errorCode) {
    }

    @Override
    public void onDLFinished(final String downID) {
        // A finish moves a lesson from one list to the other, so both lists are reloaded. Prepare
        // and stop reload only the in-progress list.
        Method.runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                lastDownloadingProgress = 0;
                initFinishedCourses();
                initDownloadingCourse();
                setViewState();
            }
        });
    }

    @Override
    public void onDLPrepare(String downID) {
        Method.runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                initDownloadingCourse();
                setViewState();
            }
        });
    }

    @Override
    public void onDLStop(String key) {
        Method.runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                initDownloadingCourse();
                setViewState();
            }
        });
    }

    @Override
    public void onDLFileStorage(String key, long space) {
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onInitView before the fragment is torn down.
        VodDownLoadHelper.getInstance().removeDownloadListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
