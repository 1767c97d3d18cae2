/*
 * setUp builds one fixture: a finished CC lesson in each of courses 101 and 201, picked through
 * the picker, plus a finished lesson added straight to the older BJY VideoDownloadManager. The
 * downloaded-course screen must merge both engines' rows for one course id with CC rows first, and
 * start the player with the right extra for each engine. It must also delete through the engine
 * each row came from. DownloadUtils must map rows back and forth without losing the keys each
 * engine looks things up by.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.download.VideoNetExceptionBean;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownLoadPlayActivity;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownLoadedVodActivity;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownloadUtils;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownloadVodInfo;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A course's downloaded videos from both engines and the player they open. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadedVodTest {
    /**
     * CC_LESSON is row 0 of course 101, picked in setUp; BJY_LESSON is the title given to the
     * older-BJY task.
     */
    private static final String CC_LESSON = "言语理解（一）";
    private static final String BJY_LESSON = "判断推理（一）";
    /**
     * The older BJY engine's manager, used by setUp to seed its task and by the tests to inspect
     * it.
     */
    private VideoDownloadManager oldBjy;

    /** A finished CC video of course 101 and one of course 201, and a finished older-BJY video of course 101. */
    @Before
    public void setUp() throws Exception {
        // Called for a fresh backend only; nothing here edits the backend state, so the handle
        // isn't kept.
        backend();
        oldBjy = VideoDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        pick("101");
        pick("201");
        // The extraInfo JSON carries classid 101 and the course title, and the task is listed
        // under course 101 next to the CC lesson. Both listener callbacks are empty; the waitFor
        // below checks the outcome instead.
        oldBjy.addDownloadVideoTask(BJY_LESSON, 9101301, "tk1013", 0, 0,
                "{\"classid\":\"101\",\"classTitle\":\"2027国考行测精讲班\",\"classScaleimg\":\"\"}",
                new VideoDownloadManager.OnVideoInfoGetListener() {
                    @Override
                    public void onVideoInfoGetSuccess() {
                    }

                    @Override
                    public void onVideoInfoGetFailed(VideoNetExceptionBean netExceptionBean) {
                    }
                });
        // Waits for two CC records both at 400 and the single older-BJY task at state 4 before any
        // test runs.
        waitFor(() -> DataSet.getDownloadInfos().size() == 2 && DataSet.getDownloadInfos().get(0).getStatus() == 400
                && DataSet.getDownloadInfos().get(1).getStatus() == 400 && oldBjy.getAllTask().get(0).getState() == 4);
    }

    private static void pick(String classid) {
        // setup() runs the full lifecycle up to a visible picker. Only row 0 is tapped, so each
        // call queues one lesson.
        DownloadCourseListActivity picker = Robolectric.buildActivity(DownloadCourseListActivity.class,
                new Intent().putExtra("classid", classid)).setup().get();
        ListView lessons = picker.findViewById(R.id.download_list);
        waitFor(() -> lessons.getChildCount() > 0);
        lessons.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_down_confirm).performClick();
    }

    private static DownLoadedVodActivity course(String classId) {
        // The title extra is always course 101's title, whatever classId is passed; the rows are
        // chosen by the id.
        DownLoadedVodActivity course = Robolectric.buildActivity(DownLoadedVodActivity.class, new Intent()
                .putExtra("CourseTitle", "2027国考行测精讲班").putExtra("classId", classId).putExtra("classImg", "")).setup().get();
        // The always-true waitFor lets the screen's pending loading run before the test reads it.
        waitFor(() -> true);
        return course;
    }

    @Test
    public void theCourseShowsItsFinishedVideosOfBothEnginesCcFirst() {
        DownLoadedVodActivity course = course("101");
        // CC rows come before BJY rows, and course 201's lesson is left out because it belongs to
        // another id.
        assertTrue(screen(course).contains("2027国考行测精讲班\n编辑\n下载更多\n" + CC_LESSON + "\n" + BJY_LESSON + "\n"));
        assertFalse(screen(course).contains("政治常识"));

        // Course 301 has no downloads, so the empty view shows and no edit button is offered.
        DownLoadedVodActivity empty = course("301");
        assertTrue(empty.findViewById(R.id.ll_down_no).isShown());
        assertFalse(screen(empty).contains("编辑"));
    }

    @Test
    public void aTapPlaysTheVideoOfEitherEngine() {
        DownLoadedVodActivity course = course("101");
        ListView list = course.findViewById(R.id.lv_downloaded);
        list.getChildAt(0).performClick();
        // A CC row, started for a result, passes the video file's path as targetPath.
        Intent cc = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals(DataSet.getVideoFile(CC_LESSON).getPath(), cc.getStringExtra("targetPath"));
        DownLoadPlayActivity player = next(course, DownLoadPlayActivity.class);
        waitFor(() -> screen(player).contains(CC_LESSON + "\n暂停\n00:00/01:00"));

        list.getChildAt(1).performClick();
        // A BJY row passes a task key instead: the video id followed by .mp4.
        Intent bjy = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals("9101301.mp4", bjy.getStringExtra("taskKey"));
        DownLoadPlayActivity bjyPlayer = next(course, DownLoadPlayActivity.class);
        waitFor(() -> screen(bjyPlayer).contains(BJY_LESSON + "\n暂停\n"));
    }

    @Test
    public void aLongPressOrEditModeDeletesWithTheEngineOfEachRow() {
        List<Integer> broadcasts = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(DownloadVideoService.ACTION_DOWNLOADING));
        DownLoadedVodActivity course = course("101");
        ListView list = course.findViewById(R.id.lv_downloaded);
        // Long-pressing the BJY row deletes through the older engine. Its task list empties while
        // both CC records stay.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> oldBjy.getAllTask().isEmpty() && list.getChildCount() == 1);
        assertEquals(2, DataSet.getDownloadInfos().size());

        clickText(course.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        // fl_edit selects every remaining row. Deleting removes course 101's CC record and file,
        // leaves course 201's record, and a status-300 broadcast must follow.
        course.findViewById(R.id.fl_edit).performClick();
        course.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfo(CC_LESSON) == null && course.findViewById(R.id.ll_down_no).isShown());
        assertFalse(DataSet.getVideoFile(CC_LESSON).exists());
        assertEquals(1, DataSet.getDownloadInfos().size());
        waitFor(() -> broadcasts.contains(300));
    }

    @Test
    public void downloadMoreOpensThePickerForTheCourse() {
        DownLoadedVodActivity course = course("101");
        course.findViewById(R.id.fl_unedit).performClick();
        assertEquals("101", next(course, DownloadCourseListActivity.class).getIntent().getStringExtra("classid"));
        assertTrue(course.isFinishing());
    }

    @Test
    public void eachEnginesRowsGoBackToWhatItsEngineDeletesBy() {
        // A finished CC record built by hand. Its row has no video token and keeps the class id,
        // and converting back restores the title.
        DownloadVideoInfo record = new DownloadVideoInfo("cc1011", "L1011", "pic", "2027国考行测精讲班", CC_LESSON,
                "U7001", "K7001", 100, "0.6M/0.6M", 400, new Date(), 10, 0, "101", "张老师");
        DownloadVodInfo ccRow = DownloadUtils.convertDownloadCClistToDownloadVodInfo(Collections.singletonList(record)).get(0);
        assertNull(ccRow.getVideoToken());
        assertEquals("101", ccRow.getClassId());
        assertEquals(CC_LESSON, DownloadUtils.convertDownloadVodInfoToDownloadVideoInfo(ccRow).getTitle());

        // The task seeded in setUp keeps its token and file name in the row, with a target path
        // ending in the CCDownload folder named by video id. Converting back gives the same task
        // key.
        DownloadInfo task = oldBjy.getAllTask().get(0);
        DownloadVodInfo bjyRow = DownloadUtils.convertDownloadBJYlistToDownloadVodInfo(Collections.singletonList(task)).get(0);
        assertEquals("tk1013", bjyRow.getVideoToken());
        assertEquals(BJY_LESSON, bjyRow.getFileName());
        assertTrue(bjyRow.targetPath.endsWith("melnono/CCDownload/9101301.mp4"));
        assertEquals("9101301.mp4", DownloadUtils.convertDownloadVodInfoToDownloadInfo(bjyRow).getTaskKey());
    }
}
