/*
 * Tests the combined downloading screen, which lists unfinished CC downloads from DataSet together
 * with new-SDK BJY tasks from DownloadService. pick sets the backend chunk delay and confirms the
 * chosen rows of course 101. downloadBoth starts CC row 0 and BJY row 2 slowly and opens the
 * screen once both run. Status helpers read the CC record's int status and the first BJY task's
 * TaskStatus. tap clicks a row, then lets 1.1 s pass before the next check.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.settle;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.constant.TaskStatus;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownloadUtils;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownLoadingCourseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.NewDownLoadInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import backend.BackendServer;

/** The combined "正在缓存" of CC and new-SDK BJY downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingCourseTest {
    private static final String CC_LESSON = "言语理解（一）";
    private static final String CC_LESSON_2 = "言语理解（二）";
    private static final String BJY_LESSON = "判断推理（一）";
    private BackendServer server;
    /**
     * Manager of the new BJY SDK. These tests start one BJY lesson, so only the first task is
     * read.
     */
    private DownloadManager bjy;

    @Before
    public void setUp() throws Exception {
        server = backend();
        bjy = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    /** Starts the given lesson rows of course 101 from the picker, each video chunk taking that long. */
    private void pick(int chunkDelayMs, int... rows) {
        // Written into the backend state before the picker opens, so it governs the downloads this
        // call starts.
        server.state().getAsJsonObject("video").addProperty("chunkDelayMs", chunkDelayMs);
        DownloadCourseListActivity picker = Robolectric.buildActivity(DownloadCourseListActivity.class,
                new Intent().putExtra("classid", "101")).setup().get();
        ListView lessons = picker.findViewById(R.id.download_list);
        // Course 101 has four lessons; waiting for all four rows keeps row indexes stable before
        // the clicks.
        waitFor(() -> lessons.getChildCount() == 4);
        for (int row : rows) {
            lessons.getChildAt(row).performClick();
        }
        picker.findViewById(R.id.tv_down_confirm).performClick();
    }

    /** Starts rows 0 (CC) and 2 (BJY) of course 101 from the picker, slowly, and opens "正在缓存". */
    private DownLoadingCourseActivity downloadBoth() {
        pick(300, 0, 2);
        // Both must be running before the screen opens so it lists them with live progress; the
        // 1.2 s settle lets that progress show.
        waitFor(() -> ccStatus() == 200 && bjyStatus() == TaskStatus.Downloading);
        DownLoadingCourseActivity downloading = Robolectric.buildActivity(DownLoadingCourseActivity.class).setup().get();
        settle(1200);
        return downloading;
    }

    private static int ccStatus() {
        DownloadVideoInfo info = DataSet.getDownloadInfo(CC_LESSON);
        return info == null ? -1 : info.getStatus();
    }

    private TaskStatus bjyStatus() {
        // null when no BJY task exists yet, so waits on a status keep waiting.
        return bjy.getAllTasks().isEmpty() ? null : bjy.getAllTasks().get(0).getTaskStatus();
    }

    private static void tap(DownLoadingCourseActivity downloading, int row) {
        ((ListView) downloading.findViewById(R.id.lv_downloading)).getChildAt(row).performClick();
        settle(1100);
    }

    @Test
    public void downloadsOfBothEnginesFromThePickerShowWithTheirProgress() {
        DownLoadingCourseActivity downloading = downloadBoth();
        // The CC row shows its size against 0.6M while downloading; the BJY row shows 0M/0M as its
        // progress text.
        waitFor(() -> screen(downloading).contains("正在缓存\n编辑\n全部暂停\n" + CC_LESSON + "\n")
                && screen(downloading).contains("M/0.6M\n下载中\n" + BJY_LESSON + "\n0M/0M\n下载中"));
    }

    @Test
    public void aTapPausesOrResumesThatDownloadOnly() {
        DownLoadingCourseActivity downloading = downloadBoth();
        // Row 1 is the BJY task: tapping it pauses only that task while CC stays at 200, and a
        // second tap resumes it. Row 0 then does the same for CC while BJY keeps downloading.
        tap(downloading, 1);
        waitFor(() -> bjyStatus() == TaskStatus.Pause && screen(downloading).contains(BJY_LESSON + "\n缓存暂停"));
        assertEquals(200, ccStatus());
        tap(downloading, 1);
        waitFor(() -> bjyStatus() == TaskStatus.Downloading);

        tap(downloading, 0);
        waitFor(() -> ccStatus() == 300 && screen(downloading).contains(CC_LESSON + "\n缓存暂停"));
        assertEquals(TaskStatus.Downloading, bjyStatus());
        tap(downloading, 0);
        waitFor(() -> ccStatus() == 200);
    }

    @Test
    public void pauseAllAndStartAllCoverBothEnginesAndLowSpaceRefusesToStart() {
        DownLoadingCourseActivity downloading = downloadBoth();
        // Pause all covers both engines. The extra 1.1 s check shows the BJY task is still paused
        // afterwards.
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> ccStatus() == 300 && bjyStatus() == TaskStatus.Pause && screen(downloading).contains("全部开始"));
        settle(1100);
        assertEquals(TaskStatus.Pause, bjyStatus());

        // With only a few free blocks, start all toasts low storage and the button keeps saying
        // start all.
        ShadowStatFs.registerStats(MediaUtil.getDownloadDir(), 100, 10, 10);
        // The clock moves two seconds before each tap on the toggle.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        downloading.findViewById(R.id.fl_unedit).performClick();
        assertEquals("系统内存不足", ShadowToast.getTextOfLatestToast());
        settle(1100);
        assertTrue(screen(downloading).contains("全部开始"));

        // With plenty of space and no delay, start all finishes both engines' downloads and the
        // screen closes.
        ShadowStatFs.registerStats(MediaUtil.getDownloadDir(), 1000000, 1000000, 1000000);
        server.state().getAsJsonObject("video").addProperty("chunkDelayMs", 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> ccStatus() == 400 && bjyStatus() == TaskStatus.Finish && downloading.isFinishing());
    }

    @Test
    public void editModeDeletesTheSelectedDownloadsOfBothEnginesAndCancelsTheCurrentOne() {
        DownLoadingCourseActivity downloading = downloadBoth();
        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        // fl_edit selects both rows, so one confirm deletes the CC record and the BJY task and
        // closes the empty screen. Another 1.1 s later, the running CC file must be gone and its
        // record not written back.
        downloading.findViewById(R.id.fl_edit).performClick();
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfos().isEmpty() && bjy.getAllTasks().isEmpty() && downloading.isFinishing());
        settle(1100);
        assertFalse(DataSet.getVideoFile(CC_LESSON).exists());
        assertNull(DataSet.getDownloadInfo(CC_LESSON));
    }

    @Test
    public void progressOfAVideoThatLeftTheListReachesNoOtherRow() {
        // The running record is removed and a 300 broadcast sent; the waiting LESSON_2 must keep
        // progress 0.
        pick(300, 0, 1);
        waitFor(() -> ccStatus() == 200 && DataSet.getDownloadInfo(CC_LESSON_2).getStatus() == 100);
        Robolectric.buildActivity(DownLoadingCourseActivity.class).setup();
        settle(1200);
        // Another screen removes the running video's record and says so.
        DataSet.removeDownloadInfo(CC_LESSON);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadVideoService.ACTION_DOWNLOADING).putExtra("status", 300));
        settle(2500);
        assertEquals(0, DataSet.getDownloadInfo(CC_LESSON_2).getProgress());
    }

    @Test
    public void aDeletedWaitingVideoIsNotStartedWhenTheRunningOneFinishes() {
        // Course 101's two CC lessons with 500 ms chunks, then course 201's single lesson, so
        // three CC videos sit in order: running, waiting, waiting.
        pick(500, 0, 1);
        DownloadCourseListActivity picker = Robolectric.buildActivity(DownloadCourseListActivity.class,
                new Intent().putExtra("classid", "201")).setup().get();
        waitFor(() -> ((ListView) picker.findViewById(R.id.download_list)).getChildCount() == 1);
        ((ListView) picker.findViewById(R.id.download_list)).getChildAt(0).performClick();
        picker.findViewById(R.id.tv_down_confirm).performClick();
        waitFor(() -> ccStatus() == 200 && DataSet.getDownloadInfo("政治常识").getStatus() == 100);
        DownLoadingCourseActivity downloading = Robolectric.buildActivity(DownLoadingCourseActivity.class).setup().get();
        // Pausing row 2 takes 政治常识 out of the queue. Row 1 is then selected in edit mode and
        // deleted while waiting.
        tap(downloading, 2);
        assertEquals(300, DataSet.getDownloadInfo("政治常识").getStatus());
        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        tap(downloading, 1);
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfo(CC_LESSON_2) == null);

        // When LESSON_1 finishes, no file may appear for the deleted lesson.
        server.state().getAsJsonObject("video").addProperty("chunkDelayMs", 0);
        waitFor(() -> ccStatus() == 400);
        settle(1500);
        assertFalse(DataSet.getVideoFile(CC_LESSON_2).exists());
    }

    @Test
    public void onMobileDataTheWarningStartsTheVideoTappedLast() {
        // Two paused CC records are added straight to DataSet without the picker, so both rows
        // start paused.
        for (String[] video : new String[][] {{"cc1011", CC_LESSON}, {"cc1012", CC_LESSON_2}}) {
            DataSet.addDownloadInfo(new DownloadVideoInfo(video[0], "L", "", "2027国考行测精讲班", video[1], "U7001",
                    "K7001", 0, null, 300, new Date(), 10, 1, "101", "张老师"));
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownLoadingCourseActivity downloading = Robolectric.buildActivity(DownLoadingCourseActivity.class).setup().get();
        // Cancelling the warning for row 0 leaves it paused. Continuing the warning for row 1 must
        // start row 1, the one tapped last, and not row 0.
        tap(downloading, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        tap(downloading, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        waitFor(() -> DataSet.getDownloadInfo(CC_LESSON_2).getStatus() == 200);
        assertEquals(300, ccStatus());
    }

    @Test
    public void theConvertersKeepWhatEachEngineGoesByAndOnlyUnfinishedDownloadsAreListed() {
        // A paused CC record converts to a row with its title as target name and no token.
        // Converting back keeps the id, status 300 and class id.
        DownloadVideoInfo record = new DownloadVideoInfo("cc1011", "L1011", "pic", "2027国考行测精讲班", CC_LESSON,
                "U7001", "K7001", 40, "0.2M/0.6M", 300, new Date(5), 10, 3, "101", "张老师");
        NewDownLoadInfo row = DownloadUtils.convertDownloadCCListToDownloadVodInfo(Collections.singletonList(record)).get(0);
        assertEquals(CC_LESSON, row.getTargetName());
        assertNull(row.getVideoToken());
        DownloadVideoInfo back = DownloadUtils.convertNewDownLoadInfoToDownloadVideoInfo(row);
        assertEquals(CC_LESSON, back.getTitle());
        assertEquals("cc1011", back.getVideoId());
        assertEquals(300, back.getStatus());
        assertEquals("101", back.getClassId());

        // A paused BJY model keeps its token, id and TaskStatus in the row, and the row's ccstatus
        // is 0.
        DownloadModel model = new DownloadModel();
        model.videoId = 9101301L;
        model.videoToken = "tk1013";
        model.targetName = BJY_LESSON;
        model.status = TaskStatus.Pause;
        model.extraInfo = "{}";
        NewDownLoadInfo bjyRow = DownloadUtils.convertBJYListToNewDownLoadList(Collections.singletonList(model)).get(0);
        assertEquals("tk1013", bjyRow.getVideoToken());
        assertEquals(9101301L, bjyRow.getVideoId());
        assertEquals(TaskStatus.Pause, bjyRow.getStatus());
        assertEquals(0, bjyRow.getCcstatus());

        // Rows 0 and 2 run to the end first, then row 1 slowly. The screen must list only the
        // unfinished row 1 and neither finished lesson.
        pick(0, 0, 2);
        waitFor(() -> ccStatus() == 400 && bjyStatus() == TaskStatus.Finish);
        pick(300, 1);
        waitFor(() -> DataSet.getDownloadInfo("言语理解（二）").getStatus() == 200);
        DownLoadingCourseActivity downloading = Robolectric.buildActivity(DownLoadingCourseActivity.class).setup().get();
        waitFor(() -> screen(downloading).contains("言语理解（二）\n"));
        assertFalse(screen(downloading).contains(CC_LESSON));
        assertFalse(screen(downloading).contains(BJY_LESSON));
    }
}
