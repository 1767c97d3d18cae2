/*
 * Shows the lessons of one course that are stored locally with status "2", lets the user play one,
 * select several and delete them, or open a list of more lessons to download. initData reloads the
 * shared downedCoursewares list from SQLiteHelper. DownedAdapter, the item listeners and the
 * edit-mode code all read and change that one list, so each reload is followed by a
 * notifyDataSetChanged call. Edit mode is tracked by isEdit and the select-all toggle by isALL;
 * the title-bar item, the back key and onGoBack all switch them. Download-finished callbacks and
 * deletions reload the list and post codes to handler to refresh it or show the empty state.
 */
package com.melnono.handheld_melnono.business.ztk_vod.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.TextView;

import butterknife.BindView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.base.FragmentParameter;
import com.melnono.handheld_melnono.base.NetResponse;
import com.melnono.handheld_melnono.base.fragment.AbsSettingFragment;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownLoadListActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.listener.OnDLVodListener;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.CourseDataConverter;
import com.melnono.handheld_melnono.helper.UIJumpHelper;
import com.melnono.handheld_melnono.mvpmodel.zhibo.VideoBean;
import com.melnono.handheld_melnono.network.ServiceProvider;
import com.melnono.handheld_melnono.ui.MenuItem;
import com.melnono.handheld_melnono.ui.TitleBar;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.FileUtil;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.LogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该页面用于展示已下载课程列表
 *
 */
@NBSInstrumented
public class VodSingleCourseDownListFragment extends AbsSettingFragment
        implements View.OnClickListener, OnDLVodListener {

    private static final String TAG = "DownloadedListActivity";
    /**
     * These views are set by the view binder when the layout is bound and are nulled on unbind, so
     * they exist only between those two points.
     */
    @BindView(R.id.fl_downing_change)
    FrameLayout fl_downing_change;
    @BindView(R.id.fl_unedit)
    FrameLayout fl_unedit;
    @BindView(R.id.fl_edit)
    FrameLayout fl_edit;
    @BindView(R.id.img_select_all)
    ImageView img_select_all;
    @BindView(R.id.tv_cancel_select)
    TextView tv_cancel_select;
    @BindView(R.id.lv_downloaded)
    ListView lv_downloaded;
    @BindView(R.id.bt_down_delete)
    Button bt_down_delete;
    @BindView(R.id.ll_down_no)
    LinearLayout ll_down_no;

    /**
     * True while the list shows selection marks; item taps then toggle selection instead of
     * opening the player.
     */
    private boolean isEdit = false;
    /**
     * True when the next tap on fl_edit should select every lesson, false when that tap should
     * clear them all.
     */
    private boolean isALL = true;
    private DownedAdapter adapter;
    private CustomConfirmDialog confirmDialog;
    /**
     * Reused buffer that holds the lessons to delete in one batch.
     */
    private List<DownLoadLesson> downIDs = new ArrayList<>();

    /**
     * The lessons shown by DownedAdapter; each initData call replaces this list with a new one
     * rather than editing it in place.
     */
    private List<DownLoadLesson> downedCoursewares;

    /**
     * Static, so these scratch values are shared by every instance of the fragment.
     */
    private static File file, parFile;

    /**
     * Course info cached by getLessonList; once it is set, later taps on the "more" control reuse
     * it without another request.
     */
    private DownLoadCourse liveVideoInfo;

    /**
     * Compared with "VideoPlay" and "MeFragment" to decide whether this page closes itself with
     * RESULT_OK.
     */
    private String reqFrom; //请求文件来自
    private String courseID;
    private String courseName;

    MenuItem mRightMenuItem;

    /**
     * Message codes: 0 refreshes the list, 1 resets the select-all control to unselected, 2 shows
     * it as all selected, and 3 leaves edit mode and swaps the list for the empty view. The
     * handler is bound to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler(){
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
                case 3:
                    isEdit = false;
                    fl_downing_change.setVisibility(View.GONE);
                    bt_down_delete.setVisibility(View.GONE);
                    lv_downloaded.setVisibility(View.GONE);
                    ll_down_no.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * The bundle keys used here must match the ones that parserParams reads.
     */
    public static void launch(Activity activity,String reqFrom,String CourseID, String CourseName) {
        Bundle args = new Bundle();

        args.putString("from_act", reqFrom);
        args.putString("courseID", CourseID);
        args.putString("courseName", CourseName);
        FragmentParameter tmpParameter = new FragmentParameter(
                VodSingleCourseDownListFragment.class, args);

        UIJumpHelper.jumpFragment(activity, tmpParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.record_cache_list_fragment;
    }

    @Override
    protected void parserParams(Bundle arg) {
        super.parserParams(arg);
        // Any missing key leaves its field null; courseName also becomes the title in layoutInit.
        reqFrom = arg.getString("from_act");
        courseID = arg.getString("courseID");
        courseName = arg.getString("courseName");
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        setHasOptionsMenu(true);
        setHomeAsUpEnabled(true);
        setTitle(courseName);
    }

    @Override
    public void setListener() {
        // initData must run before initListView, because the adapter's getCount reads
        // downedCoursewares as soon as the adapter is attached.
        initData();
        // The listener is registered here and removed in onDestroy, so onDLFinished calls stop
        // once the fragment is gone.
        VodDownLoadHelper.getInstance().addDownloadListener(this);
        fl_unedit.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        bt_down_delete.setOnClickListener(this);
        initListView();
    }

    /**
     * 点击右上角的切换编辑模式按钮后更新界面
     */
    private void showModeChange() {
        // The select-all label and icon are reset before either branch runs.
        tv_cancel_select.setText("全选");
        img_select_all.setImageResource(R.drawable.img_down_unselect);
        if (!isEdit) {
            mRightMenuItem.setText("取消");
            fl_edit.setVisibility(View.VISIBLE);
            fl_unedit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.VISIBLE);
            isEdit = true;
        } else {
            mRightMenuItem.setText("编辑");
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            // Leaving edit mode clears every selection, so old marks do not show up the next time
            // edit mode is entered.
            for (int i = 0; i < downedCoursewares.size(); i++) {
                downedCoursewares.get(i).setSelect(false);
            }
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            // isALL is set back to true so that the next fl_edit tap selects everything.
            isALL = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        // android.R.id.button1 is the id given to the right-hand item in onCreateTitleBarMenu.
        if(menuItem.getId() == android.R.id.button1){
            showModeChange();
        }
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar,ViewGroup container) {
        super.onCreateTitleBarMenu(titleBar,container);

        // mRightMenuItem must exist before showModeChange or cancelEdit set its text.
        mRightMenuItem = new MenuItem(getContext());
        mRightMenuItem.setText(R.string.edit);
        titleBar.add(mRightMenuItem,android.R.id.button1);
    }

    private void initListView() {
        adapter = new DownedAdapter();
        lv_downloaded.setAdapter(adapter);
        lv_downloaded.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap flips one lesson's selection. The loop then counts selected
                // lessons up to the first unselected one, posting code 1 and stopping there. For
                // example, with marks [on, on, off] selectNum ends at 2 and code 1 is posted; with
                // [on, on, on] it reaches 3, which equals the size, so code 2 is posted.
                if (isEdit) {
                    downedCoursewares.get(position).setSelect(!downedCoursewares.get(position).isSelect());
                    int selectNum = 0;
                    for (int i = 0; i < downedCoursewares.size(); i++) {
                        if (!downedCoursewares.get(i).isSelect()) {
                            handler.sendEmptyMessage(1);
                            break;
                        } else {
                            if (downedCoursewares.get(i).isSelect()) {
                                selectNum++;
                            }
                        }
                    }
                    if (downedCoursewares.size() == selectNum) {
                        handler.sendEmptyMessage(2);
                    }
                    // selectNum is 0 when the first lesson is unselected, and code 1 is then
                    // posted a second time.
                    if (selectNum == 0) {
                        handler.sendEmptyMessage(1);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode, a tap opens DownLoadPlayActivity with the course and the
                    // tapped lesson's title, play path and token; "current" passes the lesson's
                    // index in this list.
                    Intent downedIntent = new Intent(getActivity(), DownLoadPlayActivity.class);
                    downedIntent.putExtra("courseId", courseID);
                    downedIntent.putExtra("courseName", courseName);
                    downedIntent.putExtra("courseImg", downedCoursewares.get(position).getImagePath());
                    downedIntent.putExtra("current", position);
                    downedIntent.putExtra("fileName", downedCoursewares.get(position).getSubjectName());
                    downedIntent.putExtra("targetPath",downedCoursewares.get(position).getPlayPath());
                    downedIntent.putExtra("taskKey",downedCoursewares.get(position).getVideoToken());
                    startActivity(downedIntent);
                }
            }
        });
        lv_downloaded.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // One dialog is shared with the delete button, and only its positive listener is
                // replaced each time.
                if (confirmDialog == null) {
                    confirmDialog = DialogUtils.createDialog(getActivity(), "提示", "即将删除所选课程\n该操作不可恢复");
                }

                confirmDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is checked again when the user confirms, because the list
                        // may have been reloaded since the long press.
                        if (downedCoursewares != null && downedCoursewares.size() > 0 && position < downedCoursewares.size()) {
                            DownLoadLesson downLoadLesson = downedCoursewares.get(position);
                            VodDownLoadHelper.getInstance().delete(downLoadLesson);
                            // The list is read again from the database after the delete, and then
                            // the adapter is told about the new list.
                            initData();
                            adapter.notifyDataSetChanged();
                            // An empty result switches to the empty view through code 3.
                            if (downedCoursewares == null || downedCoursewares.size() <= 0) {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                });
                confirmDialog.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void initData() {
        // Each call builds a new list of this course's lessons with status "2"; callers must
        // notify the adapter afterwards.
        downedCoursewares = SQLiteHelper.getInstance().getLessonsByStatus(courseID, "2");

        //修改长度
        for (int i = 0; i < downedCoursewares.size(); i++) {

            // A lesson with no stored size but with a play path gets a size taken from the folder
            // that holds its play file. For example, a space of 0 with a path to a file inside a
            // lesson folder makes that whole folder's size the lesson's space.
            if (downedCoursewares.get(i).getSpace() <= 0 && !TextUtils.isEmpty(downedCoursewares.get(i).getPlayPath())) {

                file = new File(downedCoursewares.get(i).getPlayPath());

                // If the file is missing, the lesson keeps its stored space.
                if (file != null && file.exists()) {

                    parFile = file.getParentFile();
                    LogUtils.i("getFileSize: " + FileUtil.getFileSize(parFile));
                    downedCoursewares.get(i).setSpace(FileUtil.getFileSize(parFile));
                }
            }
        }
    }

    private void cancelEdit(){
        // In edit mode, back only leaves edit mode; otherwise it falls through to the normal
        // go-back.
        if (isEdit) {
            mRightMenuItem.setText(R.string.edit);
            isEdit = false;
            fl_unedit.setVisibility(View.VISIBLE);
            for (int i = 0; i < downedCoursewares.size(); i++) {
                downedCoursewares.get(i).setSelect(false);
            }
            img_select_all.setImageResource(R.drawable.img_down_unselect);
            fl_edit.setVisibility(View.GONE);
            bt_down_delete.setVisibility(View.GONE);
            isALL = true;
        }else{
            super.onGoBack();
        }
    }

    @Override
    protected void onGoBack() {
        cancelEdit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while editing; otherwise the parent class handles it.
        if(keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
            cancelEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getLessonList() {
        // showLoading is paired with hideLoading on both success and error, except when the
        // activity has already finished on success.
        showLoading();
        ServiceProvider.getCourseInfo(getSubscription(), courseID, new NetResponse() {
            @Override
            public void onSuccess(BaseResponseModel model) {
                super.onSuccess(model);
                if (Method.isActivityFinished(getActivity())) {
                    return;
                }
                hideLoading();
                VideoBean data = (VideoBean) model.data;

                VideoBean.CourseDetail buyDetailInfo = null;
                int liveCount = 0;
                List<VideoBean.LiveCourse> allList = new ArrayList<>();
                // Live entries go first, so the first liveCount entries of allList are the live
                // ones; either list may be null and is then skipped.
                if (data.live != null) {
                    liveCount = data.live.size();
                    for (VideoBean.LiveCourse course : data.live) {
                        allList.add(course);
                    }
                }

                if (data.lession != null) {
                    for (VideoBean.LiveCourse course : data.lession) {
                        allList.add(course);
                    }
                }
                // buyDetailInfo stays null when the response has no course.
                if (data.course != null) {
                    buyDetailInfo = data.course;
                }

                liveVideoInfo = CourseDataConverter.convertVideoInfoListToDownCourse(buyDetailInfo, liveCount, allList);

                startDownloadListAct();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }
        });
    }

    private void startDownloadListAct() {
        // Nothing opens when the course has no lessons. A failed request leaves liveVideoInfo
        // null, so the next tap sends the request again.
        if (liveVideoInfo != null && !Method.isListEmpty(liveVideoInfo.getLessonLists())) {
            Intent intent = new Intent(getContext(), DownLoadListActivity.class);
            intent.putExtra("from_act", reqFrom);
            intent.putExtra("recordList", liveVideoInfo);
            // Request code 1001; a RESULT_OK coming back reloads the list, or closes this page too
            // when it was opened from "MeFragment".
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * 更多，重新选择下载课程
     */
    private void onClickDownloadMore() {
        // When the page was opened from "VideoPlay", it just closes with RESULT_OK and does not
        // open the download list.
        if ("VideoPlay".equals(reqFrom)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (liveVideoInfo == null) {
                getLessonList();
            } else {
                startDownloadListAct();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_edit:
                // fl_edit is the select-all control: isALL decides whether to mark or clear every
                // lesson, and the label, icon and flag are then flipped to match.
                if (isALL) {
                    for (int i = 0; i < downedCoursewares.size(); i++) {
                        downedCoursewares.get(i).setSelect(true);
                    }
                    tv_cancel_select.setText("取消全选");
                    img_select_all.setImageResource(R.drawable.img_down_select);
                    isALL = false;
                } else {
                    for (int i = 0; i < downedCoursewares.size(); i++) {
                        downedCoursewares.get(i).setSelect(false);
                    }
                    tv_cancel_select.setText("全选");
                    img_select_all.setImageResource(R.drawable.img_down_unselect);
                    isALL = true;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_unedit:
                onClickDownloadMore();
                break;
            case R.id.bt_down_delete:

                // The dialog opens only if at least one lesson is selected; the break after show
                // stops the search at the first selected lesson.
                for (int i = 0; i < downedCoursewares.size(); i++) {
                    if (downedCoursewares.get(i).isSelect()) {
                        if (confirmDialog == null) {
                            confirmDialog = DialogUtils.createDialog(getActivity(), "提示", "即将删除所选课程\n该操作不可恢复");
                        }
                        confirmDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Selected lessons are collected into downIDs, a field that is
                                // cleared first, so earlier deletions are not passed again.
                                downIDs.clear();
                                // Walking from the end puts the selected lessons into downIDs in
                                // reverse list order.
                                for (int i = downedCoursewares.size() - 1; i >= 0; i--) {
                                    DownLoadLesson data = downedCoursewares.get(i);
                                    if (data.isSelect()) {
                                        downIDs.add(data);
                                    }
                                }
                                // After the batch delete the list is read again, and if nothing is
                                // left, code 3 shows the empty view.
                                VodDownLoadHelper.getInstance().delete(downIDs);
                                initData();
                                adapter.notifyDataSetChanged();
                                if (downedCoursewares == null || downedCoursewares.size() <= 0) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        });
                        confirmDialog.show();
                        break;
                    }
                }
                break;
        }
    }

    private class DownedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This reads the list field directly, so the field must be non-null before the adapter
            // is attached.
            return downedCoursewares.size();
        }

        @Override
        public Object getItem(int position) {
            return downedCoursewares.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            DownLoadLesson downLoadLesson = downedCoursewares.get(position);
            // duration is the watched share in percent, and a zero total gives 0. For example,
            // play_duration 30 of duration 120 gives 25.0.
            float duration = downLoadLesson.getDuration()!=0?downLoadLesson.getPlay_duration() * 100f / downLoadLesson.getDuration():0f;
            // space is treated as bytes and cut down to whole megabytes: 5,767,168 becomes 5,
            // which is shown as "5M".
            int total = (int) (downLoadLesson.getSpace() / 1024 / 1024);
            // New rows are inflated and their views are cached in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_offline_manager, null);
                holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);
                holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
                holder.tv_downed_subject = (TextView) convertView.findViewById(R.id.tv_downed_subject);
                holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
                holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Selection marks are shown only in edit mode.
            if (isEdit) {
                holder.img_select_status.setVisibility(View.VISIBLE);
                if (downLoadLesson.isSelect()) {
                    holder.img_select_status.setImageResource(R.drawable.img_down_select);
                } else {
                    holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
                }
            } else {
                holder.img_select_status.setVisibility(View.GONE);
            }
            holder.tv_downed_subject.setText(downLoadLesson.getSubjectName());

            ImageLoad.load(getContext(), downLoadLesson.getImagePath(), holder.img_offline_course);

            // Zero means nothing has been watched and anything above 99.5 counts as finished.
            // Other values are shown with one decimal, so 25 becomes "25.0%".
            if (duration == 0) {
                holder.tv_offline_total.setText("未学习");
            } else if (duration > 99.5) {
                holder.tv_offline_total.setText("已看完");
            } else {
                DecimalFormat df = new DecimalFormat("0.0");
                holder.tv_offline_total.setText("已学习至" + df.format(duration) + "%");
            }
            holder.tv_offline_num.setText(total + "M");
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView img_select_status, img_offline_course;
        TextView tv_downed_subject, tv_offline_total, tv_offline_num;
    }

    /**
     * Only onDLFinished acts; the other download callbacks have empty bodies.
     */
    @Override
    public void onDLProgress(String key, int percent) {

    }
    @Override
    public void onDLError(String key, int errorCode) {

    }

    @Override
    public void onDLFinished(String downID) {
        // The reload happens here, and the adapter refresh goes through code 0 on the handler's
        // thread.
        initData();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDLPrepare(String downID) {

    }
    @Override
    public void onDLStop(String key) {

    }
    @Override
    public void onDLFileStorage(String key, long storage) {

    }

    @Override
    public void onDestroy() {
        // Removing the listener and all pending messages keeps finished downloads and queued codes
        // from touching views after the fragment is destroyed.
        VodDownLoadHelper.getInstance().removeDownloadListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK counts, whatever the request code. When the page came from "MeFragment" it
        // passes RESULT_OK on and closes; otherwise the list is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if ("MeFragment".equals(reqFrom)) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                initData();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
