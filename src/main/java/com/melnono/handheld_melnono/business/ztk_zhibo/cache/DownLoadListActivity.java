/*
 * Lists the lessons of the course from the intent. For a lesson SQLiteHelper does not keep yet, a
 * click toggles a selection flag on the lesson object; a kept lesson only shows its download
 * state. The confirm button saves the course with the selected lessons and hands each one to
 * VodDownLoadHelper. The adapter works on the course's own lesson list, so the flags set by clicks
 * are the ones download() reads.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.cache;

import android.view.View;
import android.widget.ListView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.download.VodDownLoadHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.mvpmodel.DownLoadStatusEnum;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.melnono.handheld_melnono.view.CommonAdapter;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing lessons of a live course ("recordList", a DownLoadCourse) to download: each lesson with its
 * state; the chosen ones are kept and downloaded, and the screen answers RESULT_OK.
 */
public class DownLoadListActivity extends BaseActivity {
    private DownLoadCourse course;
    private CommonAdapter<DownLoadLesson> adapter;

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_downloadcclist;
    }

    @Override
    protected void onInitView() {
        // The extra must be present, because the adapter below reads its lesson list straight
        // away.
        course = (DownLoadCourse) originIntent.getSerializableExtra("recordList");
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
        titleBar.setTitle("下载");
        titleBar.showRightButton(false);
        findViewById(R.id.tv_down_look).setVisibility(View.GONE);
        findViewById(R.id.tv_down_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        adapter = new CommonAdapter<DownLoadLesson>(course.getLessonLists(), R.layout.list_item_course_download_layout) {
            @Override
            public void convert(ViewHolder holder, final DownLoadLesson item, int position) {
                holder.setText(R.id.tv_record_lesson_name, item.getSubjectName());
                // Looked up on every bind, so each list refresh shows the current database state
                // for the row.
                final DownLoadLesson stored = SQLiteHelper.getInstance().getLesson(item.getDownloadID());
                if (stored == null) {
                    holder.setViewImageResource(R.id.iv_record_status, item.isSelect() ? R.drawable.icon_checked : R.drawable.icon_check_normal);
                } else {
                    holder.setViewImageResource(R.id.iv_record_status, stored.getDownStatus() == DownLoadStatusEnum.FINISHED.getValue()
                            ? R.drawable.record_down_play : R.drawable.record_down_unplay);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only lessons that are not kept yet can be toggled; kept ones just show a
                        // toast, whether they are finished or still queued.
                        if (stored == null) {
                            item.setSelect(!item.isSelect());
                            adapter.notifyDataSetChanged();
                        } else if (stored.getDownStatus() == DownLoadStatusEnum.FINISHED.getValue()) {
                            ToastUtils.showShort("该课程已缓存完成");
                        } else {
                            ToastUtils.showShort("该课程加入缓存");
                        }
                    }
                });
            }
        };
        ((ListView) findViewById(R.id.download_list)).setAdapter(adapter);
    }

    private void download() {
        List<DownLoadLesson> chosen = new ArrayList<>();
        // Selected lessons keep the list order; for example, picking the third lesson and then the
        // first gives first, third.
        for (DownLoadLesson lesson : course.getLessonLists()) {
            if (lesson.isSelect()) {
                chosen.add(lesson);
            }
        }
        if (chosen.isEmpty()) {
            ToastUtils.showShort("请选择下载课程");
            return;
        }
        // Saved with isLive false, which SQLiteHelper's course queries read as a recorded course.
        // The save comes first, so each lesson already has a row before it is handed to
        // VodDownLoadHelper.
        SQLiteHelper.getInstance().saveCourse(course, chosen, false);
        for (DownLoadLesson lesson : chosen) {
            VodDownLoadHelper.getInstance().download(lesson);
        }
        // RESULT_OK follows only a non-empty selection; the empty case returns earlier and the
        // screen stays open.
        setResult(RESULT_OK);
        finish();
    }
}
