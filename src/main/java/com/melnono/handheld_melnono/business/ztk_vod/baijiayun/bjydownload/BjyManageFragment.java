/*
 * Shows finished video downloads grouped by course, plus a summary row for the tasks not yet
 * finished, and lets the user select and delete whole courses. initFinishedCourses pulls every
 * task from the download manager, splits them by state and groups the finished ones by course
 * through transform and getCourse. setViewState then refreshes the downloading row, the
 * finished-course count and the list. A Timer repeats this rebuild every second on the UI thread,
 * unless edit mode has set isTimerPaused. That matters because each rebuild creates fresh
 * CourseDownload objects, which would discard the selection flags. The hosting activity must be a
 * DownloadManageActivity, and edit mode is switched from outside through setEditMode and
 * cancelEditMode.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseDownload;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownloadManageActivity;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class BjyManageFragment extends BaseFragment {

    @BindView(R.id.lv_downloaded)
    ListView listView;
    @BindView(R.id.ll_down_no)
    View layoutNoData;
    @BindView(R.id.tv_down_finished)
    TextView tvFinished;
    @BindView(R.id.live_download_manage_edit_layout)
    LinearLayout layoutBottomEdit;
    @BindView(R.id.live_download_manage_select_all_btn)
    TextView btnSelectAll;
    @BindView(R.id.live_download_manage_delete_btn)
    TextView btnDelete;
    @BindView(R.id.ll_downing_manager)
    RelativeLayout layoutDownloading;
    @BindView(R.id.live_download_manage_number)
    TextView tvDownloadingNumber;
    @BindView(R.id.tv_downing_subject)
    TextView tvDownloadingTitle;
    @BindView(R.id.tv_space)
    TextView tvDownloadingSpace;
    @BindView(R.id.sb_downing_progress)
    SeekBar seekBar;
    @BindView(R.id.divider_down_finished)
    View dividerFinished;

    /**
     * Holds every task whose state is not 4, so waiting tasks are counted here too; its size is
     * the number shown as in progress.
     */
    private List<DownloadInfo> downloadingList = new ArrayList<>();
    private List<DownloadInfo> finishedCourses = new ArrayList<>();
    private List<DownloadInfo> downloadingWaitInfos = new ArrayList<>();
    /**
     * Finished tasks grouped by course, in the order each course's first task appears; replaced
     * wholesale on every rebuild.
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> courses = new LinkedHashMap<>();
    /**
     * Copy of the keys of courses that backs the adapter by position; selection flags live on
     * these objects, so a rebuild resets them.
     */
    private List<CourseDownload> coursesList = new ArrayList<>();

    private DownloadManageActivity activity;
    private Context context;
    private VideoDownloadManager downloadManager;

    private CustomConfirmDialog deleteDlg;
    private DownedAdapter adapter;

    /**
     * When true, rows show selection marks and a tap toggles selection instead of opening the
     * course.
     */
    private boolean isEdit = false;
    private boolean isSelectAll = false;
    private String classId;
    private ArrayList<VodCoursePlayBean.LessionBean> mVodcoursePlayList;
    /**
     * True only during edit mode; the timer's rebuild is skipped while it is set.
     */
    private boolean isTimerPaused;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_cc_download_manage_layout;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        downloadManager = VideoDownloadService.getDownloadManager(mActivity);

        // The cast throws if the fragment is hosted by any other activity.
        activity = (DownloadManageActivity) getActivity();
        context = activity.getApplicationContext();
        timer.schedule(timerTask,0,1000);


        Bundle bundle = getArguments();
        // The fragment must be created with arguments, or getArguments returns null here.
        classId = bundle.getString("classid");
        mVodcoursePlayList= (ArrayList<VodCoursePlayBean.LessionBean>) bundle.getSerializable("data");
        adapter = new DownedAdapter();

        // The adapter must exist before this call, because initFinishedCourses ends by notifying
        // it.
        initFinishedCourses();

        listView.setAdapter(adapter);


    }

    /**
     * The key carries only the id. The lookup succeeds only if CourseDownload equality treats it
     * as equal to the stored key, and it returns null for an unknown id.
     */
    public List<DownloadInfo> getByCourseId(String courseId) {
        return courses.get(new CourseDownload(courseId, null, null));
    }

    public List<CourseDownload> getCourses() {
        // Returns a new list in map order, so changes to it do not touch courses.
        List<CourseDownload> allCourse = new ArrayList<>();
        allCourse.addAll(courses.keySet());
        return allCourse;
    }

    /**
     * 返回 VideoInfo 转化以 Course 为key, value 为 List<VideoInfo> 的 LinkedHashMap
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> transform() {
        // Example: finished tasks A and C of course 7 and B of course 9, in that order, give {7:
        // [A, C], 9: [B]}. Course 7 comes first because LinkedHashMap keeps insertion order. Each
        // task yields a new key object, so tasks share a group only through CourseDownload's
        // equals and hashCode.
        LinkedHashMap<CourseDownload, List<DownloadInfo>> result = new LinkedHashMap<>();
        for (DownloadInfo videoInfo : finishedCourses) {
            CourseDownload course = getCourse(videoInfo);
            if (!result.containsKey(course)) {
                result.put(course, new ArrayList<DownloadInfo>());
            }
            result.get(course).add(videoInfo);
        }
        return result;
    }

    //根据 videoInfo，返回 Course
    private CourseDownload getCourse(DownloadInfo videoInfo) {
        Gson gson = new Gson();
        // Course id, title and image come from the JSON stored in each task's extra info.
        BjyCourseBean bjyCourseBean = gson.fromJson(videoInfo.getExtraInfo(), BjyCourseBean.class);
        return new CourseDownload(bjyCourseBean.getClassid(), bjyCourseBean.getClassTitle(), bjyCourseBean.getClassScaleimg());
    }








    private void initFinishedCourses() {
        // The lists are replaced, not cleared, so lists handed out earlier keep their old
        // contents.
        finishedCourses = new ArrayList<>();
        downloadingList= new ArrayList<>();
        downloadingWaitInfos = new ArrayList<>();
        List<DownloadInfo> downloadInfos = downloadManager.getAllTask();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // 4：下载完成
            if (downloadInfo.getState()==4) {
                finishedCourses.add(downloadInfo);
            }else{
                downloadingList.add(downloadInfo);
            }
            // 1：等待下载
            if (downloadInfo.getState()==1){
                downloadingWaitInfos.add(downloadInfo);
            }
        }
        // courses must be rebuilt before coursesList, which copies its keys.
        courses = transform();
        coursesList = getCourses();
        adapter.notifyDataSetChanged();
    }
    /**
     * 设置界面的展示状态
     */
    private void setViewState() {
        // setDownloadedNumState can turn edit mode off before setListDataState redraws the list,
        // so the rows then draw without selection marks.
        setDownloadingState();
        setDownloadedNumState();
        setListDataState();
    }

    /**
     * 设置正在下载区域的状态
     */
    private void setDownloadingState() {
        if (Method.isListEmpty(downloadingList)) {
            if (layoutDownloading != null) {
                layoutDownloading.setVisibility(View.GONE);
            }
        } else {
            layoutDownloading.setVisibility(View.VISIBLE);
            boolean isStop=true;
            // The shown task is re-read from the manager, and the first task in state 2 wins; with
            // none in state 2 the row shows the paused text.
            List<DownloadInfo> entityList = downloadManager.getAllTask();
            if (entityList !=null){
                for (int i = 0; i < entityList.size(); ++i) {
                    // 4：下载完成，2：正在下载
                    if (entityList.get(i).getState()!=4) {
                        if (entityList.get(i).getState()==2){

                            DownloadInfo downloadInfo = entityList.get(i);
                            tvDownloadingTitle.setText(downloadInfo.getFileName());
                            tvDownloadingSpace.setVisibility(View.VISIBLE);
                            // Integer division truncates; for example, 5,767,168 of 20,971,520
                            // bytes shows as 5M/20M.
                            tvDownloadingSpace.setText(String.format("%sM/%sM",(downloadInfo.getDownloadLength()/1024/1024),downloadInfo.getTotalLength()/1024/1024));
                            // Both max and progress use raw byte counts, so the bar shows the
                            // downloaded fraction.
                            seekBar.setMax((int) downloadInfo.getTotalLength());
                            seekBar.setProgress((int) downloadInfo.getDownloadLength());
                            isStop=false;
                            break;
                        }
                    }
                }
            }

            int downingNum=downloadingList.size();
            if (isStop){
                tvDownloadingTitle.setText("");
                seekBar.setProgress(0);
                tvDownloadingSpace.setVisibility(View.INVISIBLE);
                tvDownloadingNumber.setText("缓存暂停 ");
            }else{
                tvDownloadingNumber.setText("正在缓存(" + downingNum + ")");
            }
            if (downingNum<=0){
                layoutDownloading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置已下载个数显示状态
     */
    private void setDownloadedNumState() {

        if (!Method.isListEmpty(coursesList)) {
            tvFinished.setVisibility(View.VISIBLE);
            // The number shown is the count of courses, not of downloaded videos.
            tvFinished.setText(getResources().getString(R.string.downing_finished, coursesList.size()));
            if (isEdit) {
                if (isSelectAll) {
                    btnSelectAll.setText("取消全选");
                } else {
                    btnSelectAll.setText("全选");
                }
            }
        } else {
            // With no finished courses edit mode is forced off, so deleting the last course leaves
            // edit mode, and the periodic rebuild runs again.
            isTimerPaused=false;
            isEdit = false;
            isSelectAll = false;

            if (layoutBottomEdit != null) {
                layoutBottomEdit.setVisibility(View.GONE);
            }

            if (tvFinished != null) {
                tvFinished.setVisibility(View.GONE);
            }

            if (dividerFinished != null) {
                dividerFinished.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置列表数据显示状态
     */
    private void setListDataState() {
        // The empty placeholder shows only when there is neither a finished course nor an
        // unfinished task.
        if (coursesList.isEmpty() && downloadingList.isEmpty()) {
            if (layoutNoData != null) {
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            if (layoutNoData != null) {
                layoutNoData.setVisibility(View.GONE);
            }
        }

        if (!Method.isListEmpty(coursesList)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 数据是否全部被选中
     */
    private boolean isDataAllSelected() {
        // An empty course list counts as all selected; the result is also stored in isSelectAll so
        // the button label follows it.
        boolean isAll = true;
        for (int i = 0; i < coursesList.size(); ++i) {
            if (!coursesList.get(i).isSelect()) {
                isAll = false;
                break;
            }
        }
        isSelectAll = isAll;

        return isAll;
    }

    @OnClick(R.id.ll_downing_manager)
    public void onClickDownloading() {
        Intent downingIntent = new Intent(mActivity, DownloadingBJYManger.class);
        startActivity(downingIntent);
    }

    @OnClick(R.id.live_download_manage_select_all_btn)
    public void onClickSelectAll() {
        // The flag is flipped first, then every course is marked to match it, and the labels and
        // rows are redrawn.
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            setDataListSelected();
        } else {
            resetDataListSelectState();
        }

        setViewState();

        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.live_download_manage_delete_btn)
    public void onClickDelete() {
            // Collects the tasks of every selected course into one list; with nothing selected it
            // stays empty and showDeleteDlg does nothing.
            List<DownloadInfo> tempLists=new ArrayList<>();
            for (int i=0;i<coursesList.size();++i){
                if (coursesList.get(i).isSelect()){
                    tempLists.addAll(getByCourseId(coursesList.get(i).getId()));
                }
                Log.e("byCourseId","``"+tempLists.size()+"``"+coursesList.get(i).isSelect());
            }

        showDeleteDlg(tempLists);
    }

    private void showDeleteDlg(final List<DownloadInfo> itemList) {
        if (!Method.isListEmpty(itemList)) {
            // The dialog is built once and reused, but its confirm listener is replaced on each
            // call so it deletes the tasks collected this time.
            if (deleteDlg == null) {
                deleteDlg = DialogUtils.createDialog(activity, "提示", "即将删除所选课程\n该操作不可恢复");
            }

            deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int i=0;i<itemList.size();++i){
                        downloadManager.removeTask(itemList.get(i).getTaskKey(),true);
                        // Lists and views are rebuilt after each single removal, so coursesList
                        // reflects every deletion before the emptiness check below.
                        initFinishedCourses();

                        setViewState();

                    }
                    // When no finished courses are left, the activity is told so it can leave
                    // edit mode.
                    if (Method.isListEmpty(coursesList)) {
                        mActivity.onFragmentClickEvent(R.id.live_download_manage_delete_btn, null);
                    }
                }
            });

            // An open dialog is not shown again; the listener set above still applies to it.
            if(!deleteDlg.isShowing()){
                deleteDlg.show();
            }
        }
    }
    /**
     * 全部设为选中状态
     */
    private void setDataListSelected() {
        for (int i = 0; i < coursesList.size(); ++i) {
            coursesList.get(i).setSelect(true);
        }
    }

    /**
     * 设为编辑模式
     */
    public boolean setEditMode() {
        // Returns false and changes nothing when there is no finished course, so the caller can
        // tell edit mode did not start.
        boolean result = false;
        if (!Method.isListEmpty(coursesList)) {
            isTimerPaused=true;
            isEdit = true;
            isSelectAll = false;
            layoutBottomEdit.setVisibility(View.VISIBLE);

            result = true;

            resetDataListSelectState();

            setViewState();
        }
        return result;
    }

    /**
     * 取消编辑状态
     */
    public void cancelEditMode() {
        // Resumes the timer and clears all selections, so the next edit session starts with
        // nothing selected.
        isTimerPaused=false;
        isEdit = false;
        isSelectAll = false;

        if (layoutBottomEdit != null) {
            layoutBottomEdit.setVisibility(View.GONE);
        }

        resetDataListSelectState();

        setViewState();
    }

    /**
     * 重置视频列表选中状态
     */
    private void resetDataListSelectState() {
        for (int i = 0; i < coursesList.size(); ++i) {
            coursesList.get(i).setSelect(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds on every start so the screen is current at once instead of after the next timer
        // tick.
        initFinishedCourses();
        setViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the task and the Timer, so its thread ends with the view.
        timerTask.cancel();
        timer.cancel();
    }

    private class ViewHolder {
        ImageView img_select_status;
        ImageView img_offline_course;
        TextView tv_offline_title;
        TextView tv_offline_total;
        TextView tv_offline_num;
    }

    protected class DownedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows are courses, not individual tasks.
            return coursesList.size();
        }

        @Override
        public Object getItem(int position) {
            return coursesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CourseDownload courseDownload = coursesList.get(position);
            ViewHolder holder;
            // Reuses a recycled row and its child views through the tag; a row is inflated only
            // when none is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_offline_vodcourse, null);
                holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);
                holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
                holder.tv_offline_title = (TextView) convertView.findViewById(R.id.tv_offline_title);
                holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
                holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both count labels are hidden on every bind, so the text set on tv_offline_num below
            // does not show.
            holder.tv_offline_total.setVisibility(View.GONE);
            holder.tv_offline_num.setVisibility(View.GONE);
            if (isEdit) {
                holder.img_select_status.setVisibility(View.VISIBLE);
                if (courseDownload.isSelect()) {
                    holder.img_select_status.setImageResource(R.drawable.img_down_select);

                } else {
                    holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
                }
                Log.e("select",courseDownload.isSelect()+"`"+position);

            } else {
                holder.img_select_status.setVisibility(View.GONE);
            }

            ImageLoad.load(mActivity,courseDownload.getPic(),holder.img_offline_course);

            holder.tv_offline_title.setText(courseDownload.getName());
            // The value is the number of finished tasks across all courses, the same for every
            // row.
            holder.tv_offline_num.setText(getResources().getString(R.string.down_finished_num, finishedCourses.size()));

            // A new listener is set on each bind, so a recycled row always acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEdit) {
                        Intent intent = new Intent(mActivity, DownLoadedBjyManger.class);
                        intent.putExtra("CourseTitle", coursesList.get(position).getName());
                        intent.putExtra("classId",coursesList.get(position).getId());
                        startActivity(intent);
                    }else{
                        // Unselecting clears select-all directly. Selecting rechecks every course,
                        // so picking the last unselected one turns select-all back on.
                        if (coursesList.get(position).isSelect()) {
                            coursesList.get(position).setSelect(false);
                            if (isSelectAll) {
                                isSelectAll = false;
                            }
                        } else {
                            coursesList.get(position).setSelect(true);
                            isDataAllSelected();
                        }
                        setViewState();
                    }
                }
            });
            return convertView;
        }
    }



    private Timer timer = new Timer();
    /**
     * Runs on the Timer thread every second and posts the rebuild to the UI thread; it does
     * nothing while isTimerPaused is true.
     */
    private TimerTask timerTask = new TimerTask(){
        @Override
        public void run() {
            // The tick runs on the Timer's own thread, so list and view work is posted to the UI
            // thread. isTimerPaused is checked when the posted block runs, not when it is posted.
            Method.runOnUiThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    if (!isTimerPaused){
                        initFinishedCourses();
                        setViewState();
                    }
                }
            });
        }
    };
}
