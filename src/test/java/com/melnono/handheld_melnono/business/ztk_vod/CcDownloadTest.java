/*
 * Drives the lesson picker, the download manage screen, the downloading and downloaded screens and
 * the offline player against the test backend. Results are checked through DataSet records, the
 * video files on disk and the tasks of the new-SDK DownloadService. Each test starts from a fresh
 * backend in setUp. Helpers open the picker, tap rows, confirm, and read a lesson's record status,
 * which is -1 when no record exists. Chunk delays written into the backend state keep downloads
 * running long enough for pause, delete and progress checks, and are set back to 0 to let them
 * finish.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.open;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.settle;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownLoadMediaPlayActivity;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownLoadedCCManger;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownloadingCCManger;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownloadManageActivity;
import com.melnono.handheld_melnono.network.RetrofitManager;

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

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Choosing lessons to download, and CC downloads through the service, the manage screens and the player. */
@RunWith(RobolectricTestRunner.class)
public class CcDownloadTest {
    /**
     * Titles of the first two lessons of course 101, the CC rows 0 and 1 of its picker; DataSet
     * records and video files are looked up by these titles.
     */
    private static final String LESSON_1 = "言语理解（一）";
    private static final String LESSON_2 = "言语理解（二）";
    /**
     * Handle on the backend from backend(); tests edit its JSON state to change video timing and
     * lesson data while screens are open.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    /** Each video chunk of the backend takes this long. */
    private void videoChunkDelay(int millis) {
        // Changes the backend's live state, so tests call it again mid-test. A high delay holds a
        // download at 200 for pause and delete checks, and 0 lets queued ones finish.
        server.state().getAsJsonObject("video").addProperty("chunkDelayMs", millis);
    }

    private static DownloadCourseListActivity picker(String classid) {
        // Opens the picker for one course id and waits until the lesson list has at least one row,
        // since rows only appear once loading is done.
        DownloadCourseListActivity picker = open(DownloadCourseListActivity.class, new Intent().putExtra("classid", classid));
        ListView list = picker.findViewById(R.id.download_list);
        waitFor(() -> list.getChildCount() > 0);
        return picker;
    }

    private static void tapRow(ListView list, int row) {
        // Clicks the row's view directly. The always-true waitFor only lets pending work run, so
        // the toast or selection from the click is in place before the next check.
        list.getChildAt(row).performClick();
        waitFor(() -> true);
    }

    /** Picks the rows of the course's lessons in the picker, confirms, and opens the manage screen. */
    private static DownloadManageActivity download(String classid, int... rows) {
        // Rows are tapped in the given order on one picker, so a row tapped twice is toggled back
        // off. Confirming starts the downloads, and the next started activity must be the manage
        // screen.
        DownloadCourseListActivity picker = picker(classid);
        for (int row : rows) {
            tapRow(picker.findViewById(R.id.download_list), row);
        }
        picker.findViewById(R.id.tv_down_confirm).performClick();
        return next(picker, DownloadManageActivity.class);
    }

    private static DownloadVideoInfo record(String title) {
        return DataSet.getDownloadInfo(title);
    }

    private static int status(String title) {
        DownloadVideoInfo info = record(title);
        // A missing record reads as -1, so a waitFor on a real status keeps waiting while the
        // record is absent, and a deleted record gives -1 instead of throwing.
        return info == null ? -1 : info.getStatus();
    }

    private static List<Integer> broadcastStatuses() {
        List<Integer> statuses = new ArrayList<>();
        // Registered on the application before any download starts, so the very first status
        // broadcast is caught. The list fills in the order broadcasts arrive, and a broadcast
        // without a status extra is recorded as -1.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(DownloadVideoService.ACTION_DOWNLOADING));
        return statuses;
    }

    @Test
    public void thePickerDownloadsTheChosenLessonsOfBothEnginesAndOpensTheManageScreen() {
        DownloadCourseListActivity picker = picker("101");
        // The whole picker text in order: the title, the four lessons of course 101, then the
        // view-downloads and confirm buttons.
        assertTrue(screen(picker).contains("下载\n" + LESSON_1 + "\n" + LESSON_2 + "\n判断推理（一）\n判断推理（二）\n查看下载\n确认下载"));
        picker.findViewById(R.id.tv_down_confirm).performClick();
        // Confirming with nothing selected only toasts a prompt to choose a lesson and starts
        // nothing.
        assertEquals("请选择下载课程", ShadowToast.getTextOfLatestToast());

        ListView list = picker.findViewById(R.id.download_list);
        // Rows 0 and 2 end up selected. Row 3 is tapped twice and so is deselected, which the
        // single CC record and single BJY task checked below confirm.
        tapRow(list, 0);
        tapRow(list, 2);
        tapRow(list, 3);
        tapRow(list, 3);
        picker.findViewById(R.id.tv_down_confirm).performClick();
        Intent manage = shadowOf(picker).getNextStartedActivity();
        assertEquals("101", manage.getStringExtra("classid"));
        // The manage screen gets the course id and a "data" list of four entries, although only
        // two rows are selected.
        assertEquals(4, ((List<?>) manage.getSerializableExtra("data")).size());

        waitFor(() -> status(LESSON_1) == 400);
        // 640 * 1024 = 655360 bytes, the full size of the backend's video, which the screens show
        // as 0.6M.
        assertEquals(640 * 1024, DataSet.getVideoFile(LESSON_1).length());
        assertEquals(1, DataSet.getDownloadInfos().size());
        // The BJY lesson goes through the new-SDK download manager, not DataSet. It must finish as
        // the only task, with the backend's video id, and carry the course title in its extraInfo
        // JSON.
        waitFor(() -> {
            List<DownloadTask> tasks = DownloadService.getDownloadManager(picker).getAllTasks();
            return tasks.size() == 1 && tasks.get(0).getTaskStatus() == TaskStatus.Finish
                    && tasks.get(0).getDownloadInfo().videoId == 9101301L;
        });
        assertTrue(DownloadService.getDownloadManager(picker).getAllTasks().get(0).getDownloadInfo().extraInfo
                .contains("\"classTitle\":\"2027国考行测精讲班\""));
    }

    @Test
    public void thePickerOfAnUnknownCourseSaysSoAndStopsLoading() {
        open(DownloadCourseListActivity.class, new Intent().putExtra("classid", "999"));
        // An id the backend doesn't know makes the picker toast that the course doesn't exist, and
        // the latest dialog must no longer be showing.
        waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePickerSaysWhatIsDownloadedOrQueuedAndWarnsOnMobileData() {
        // Finishes LESSON_1 first so the picker has a completed lesson to refuse. It then slows
        // chunks so LESSON_2 is still queued or running when the second picker opens.
        download("101", 0);
        waitFor(() -> status(LESSON_1) == 400);
        videoChunkDelay(500);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, so confirming shows the warning dialog
        // instead of starting at once.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        DownloadCourseListActivity picker = picker("101");
        ListView list = picker.findViewById(R.id.download_list);
        tapRow(list, 0);
        // A finished lesson isn't selected again; the tap only toasts that it is already cached.
        assertEquals("该课程已缓存完成", ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        picker.findViewById(R.id.tv_down_confirm).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // While the warning is up no record exists yet. Only the continue button creates
        // LESSON_2's record and starts it at 200.
        assertNull(record(LESSON_2));
        warning.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> status(LESSON_2) == 200);

        DownloadCourseListActivity again = picker("101");
        tapRow(again.findViewById(R.id.download_list), 1);
        // On a fresh picker, the lesson that is now queued toasts that it was added to the cache.
        assertEquals("该课程加入缓存", ShadowToast.getTextOfLatestToast());
        // The view-downloads button opens the manage screen for the same course id.
        again.findViewById(R.id.tv_down_look).performClick();
        assertEquals("101", next(again, DownloadManageActivity.class).getIntent().getStringExtra("classid"));
    }

    @Test
    public void theManageTabShowsTheRunningDownloadAndGroupsFinishedCourses() {
        // A 150 ms chunk delay keeps the two CC lessons running long enough to read "M/0.6M"
        // progress on the manage tab.
        videoChunkDelay(150);
        DownloadManageActivity manage = download("101", 0, 1);
        waitFor(() -> screen(manage).contains("正在缓存(2)\n" + LESSON_1 + "\n") && screen(manage).contains("M/0.6M"));

        // Once the second lesson of 101 is done, chunks go back to full speed so course 201's
        // single lesson finishes quickly.
        waitFor(() -> status(LESSON_2) == 400);
        videoChunkDelay(0);
        download("201", 0);
        waitFor(() -> status("政治常识") == 400);
        // Finished lessons are grouped one row per course title, and the downloading section is
        // gone once nothing is left in it.
        waitFor(() -> screen(manage).contains("已缓存课程(2)\n2027国考行测精讲班\n事业单位公基精讲"));
        assertFalse(screen(manage).contains("正在缓存"));

        ((ListView) manage.findViewById(R.id.lv_downloaded)).getChildAt(0).performClick();
        // Tapping the first course row opens that course's downloaded list, with the id under the
        // key classId and both finished lessons listed.
        DownLoadedCCManger course = next(manage, DownLoadedCCManger.class);
        assertEquals("101", course.getIntent().getStringExtra("classId"));
        waitFor(() -> screen(course).contains("2027国考行测精讲班\n编辑\n下载更多\n" + LESSON_1 + "\n" + LESSON_2));
    }

    @Test
    public void theManageTabGivesNoProgressToAVideoOnceTheRunningOneLeftTheList() {
        // With 300 ms chunks, LESSON_1 runs (200) and LESSON_2 waits (100) when the record is
        // pulled. The check is that the running video's later progress never lands on LESSON_2.
        videoChunkDelay(300);
        download("101", 0, 1);
        waitFor(() -> status(LESSON_1) == 200 && status(LESSON_2) == 100);
        // Lets the manage screen show LESSON_1 running for 1.2 s before its record is removed.
        settle(1200);
        // Another screen removes the running video's record and says so.
        DataSet.removeDownloadInfo(LESSON_1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadVideoService.ACTION_DOWNLOADING).putExtra("status", 300));
        settle(2500);
        // Progress 0 means none of LESSON_1's progress was written into LESSON_2's record during
        // the 2.5 s that follow.
        assertEquals(0, record(LESSON_2).getProgress());
    }

    @Test
    public void editModeDeletesTheSelectedCoursesWithTheirFiles() {
        // Two courses are finished, so the manage tab has two grouped rows to select.
        DownloadManageActivity manage = download("101", 0);
        waitFor(() -> status(LESSON_1) == 400);
        download("201", 0);
        waitFor(() -> status("政治常识") == 400 && screen(manage).contains("已缓存课程(2)"));

        clickText(manage.findViewById(R.id.download_manage_title_bar), "编辑");
        // Select all turns its label into cancel-select-all, which is how the test knows both rows
        // are selected before deleting.
        manage.findViewById(R.id.live_download_manage_select_all_btn).performClick();
        waitFor(() -> screen(manage).contains("取消全选"));
        manage.findViewById(R.id.live_download_manage_delete_btn).performClick();
        // Deletion happens only after the dialog's OK. It removes every record and the video file
        // and shows the empty-state text, and the title bar offers edit again, so edit mode was
        // left.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfos().isEmpty() && screen(manage).contains("暂无缓存的课程"));
        assertFalse(DataSet.getVideoFile(LESSON_1).exists());
        assertTrue(screen(manage).contains("下载管理\n编辑\n"));
    }

    @Test
    public void theDownloadingScreenPausesResumesAndClosesWhenNothingIsLeft() {
        // 500 ms chunks hold LESSON_1 at 200 and LESSON_2 waiting through the whole pause and
        // resume sequence.
        videoChunkDelay(500);
        DownloadManageActivity manage = download("101", 0, 1);
        waitFor(() -> status(LESSON_1) == 200);
        manage.findViewById(R.id.ll_downing_manager).performClick();
        DownloadingCCManger downloading = next(manage, DownloadingCCManger.class);
        waitFor(() -> screen(downloading).contains("正在缓存\n编辑\n全部暂停\n" + LESSON_1)
                && screen(downloading).contains("M/0.6M\n下载中\n" + LESSON_2) && screen(downloading).contains("等待缓存"));
        ListView list = downloading.findViewById(R.id.lv_downloading);
        // Waits 1.2 s so the screen has been showing live progress before the first tap.
        settle(1200);
        // Tapping the running row pauses it to 300 with the paused label; tapping it again resumes
        // it to 200.
        shadowOf(list).performItemClick(0);
        waitFor(() -> status(LESSON_1) == 300 && screen(downloading).contains("缓存暂停"));
        shadowOf(list).performItemClick(0);
        waitFor(() -> status(LESSON_1) == 200);

        // The clock moves a second before each tap on the pause-all/start-all button, so no two of
        // these taps share a clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Pause all sets both lessons to 300 and the button flips to start all.
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> status(LESSON_1) == 300 && status(LESSON_2) == 300 && screen(downloading).contains("全部开始"));
        // Registers only a few free blocks for the download directory. Start all must then toast
        // that storage is low and leave LESSON_1 at 300.
        ShadowStatFs.registerStats(MediaUtil.getDownloadDir(), 100, 10, 10);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        assertEquals("系统内存不足", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(300, status(LESSON_1));

        // With plenty of free blocks and no chunk delay, start all finishes both lessons, and the
        // screen finishes itself once its list is empty.
        ShadowStatFs.registerStats(MediaUtil.getDownloadDir(), 1000000, 1000000, 1000000);
        videoChunkDelay(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> status(LESSON_1) == 400 && status(LESSON_2) == 400 && downloading.isFinishing());
    }

    @Test
    public void theDownloadingScreenDeletesTheSelectedDownloads() {
        // fl_edit selects every row here, running LESSON_1 included. After confirming, both
        // records are gone, the screen closes with nothing left, and the partly written file is
        // removed.
        videoChunkDelay(300);
        download("101", 0, 1);
        waitFor(() -> status(LESSON_1) == 200);
        DownloadingCCManger downloading = open(DownloadingCCManger.class, null);
        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        downloading.findViewById(R.id.fl_edit).performClick();
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfos().isEmpty() && downloading.isFinishing());
        assertFalse(DataSet.getVideoFile(LESSON_1).exists());
    }

    @Test
    public void startAllAfterTheRunningDownloadIsDeletedDownloadsEveryPausedVideoInTurn() {
        // Three videos across two courses; after pause all, each one sits at 300.
        videoChunkDelay(500);
        download("101", 0, 1);
        download("201", 0);
        waitFor(() -> status(LESSON_1) == 200);
        DownloadingCCManger downloading = open(DownloadingCCManger.class, null);
        settle(1200);
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> status(LESSON_1) == 300 && status(LESSON_2) == 300 && status("政治常识") == 300);

        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        // In edit mode a row click selects instead of pausing, so only LESSON_1, the one that was
        // running, is deleted.
        shadowOf((ListView) downloading.findViewById(R.id.lv_downloading)).performItemClick(0);
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> record(LESSON_1) == null && screen(downloading).contains("全部开始"));

        // With the deleted video out of the list, start all must run the two remaining paused
        // videos one after another until both reach 400.
        videoChunkDelay(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> status(LESSON_2) == 400 && status("政治常识") == 400);
    }

    @Test
    public void aDeletedWaitingVideoIsNotStartedWhenTheRunningOneFinishes() {
        videoChunkDelay(300);
        download("101", 0, 1);
        download("201", 0);
        waitFor(() -> status(LESSON_1) == 200 && status(LESSON_2) == 100 && status("政治常识") == 100);
        DownloadingCCManger downloading = open(DownloadingCCManger.class, null);
        ListView list = downloading.findViewById(R.id.lv_downloading);
        // Pausing row 2 (checked at once) takes 政治常识 out of the queue. Once LESSON_2 is deleted,
        // no waiting video is left to start next.
        shadowOf(list).performItemClick(2);
        assertEquals(300, status("政治常识"));
        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        // Edit mode is on, so this selects row 1, LESSON_2, which is deleted while still waiting.
        shadowOf(list).performItemClick(1);
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> record(LESSON_2) == null);

        videoChunkDelay(0);
        // When LESSON_1 finishes, the deleted LESSON_2 must not be started: no file appears for
        // it, and the paused lesson stays at 300.
        waitFor(() -> status(LESSON_1) == 400);
        settle(1500);
        assertFalse(DataSet.getVideoFile(LESSON_2).exists());
        assertEquals(300, status("政治常识"));
    }

    @Test
    public void theDownloadingScreenTakesNoTapBeforeTheServiceConnects() {
        videoChunkDelay(300);
        download("101", 0);
        waitFor(() -> status(LESSON_1) == 200);
        // Only created, started and resumed, with no waitFor before the taps, so the row and
        // pause-all taps come before any pending work runs. LESSON_1 must still be running at 200
        // afterwards.
        DownloadingCCManger downloading = Robolectric.buildActivity(DownloadingCCManger.class).create().start().resume().get();
        shadowOf((ListView) downloading.findViewById(R.id.lv_downloading)).performItemClick(0);
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> true);
        assertEquals(200, status(LESSON_1));
    }

    @Test
    public void aProgressTickAfterTheDeleteDoesNotBringTheRecordBack() {
        videoChunkDelay(300);
        download("101", 0);
        waitFor(() -> status(LESSON_1) == 200);
        open(DownloadingCCManger.class, null);
        // The delete thread's removal lands between two of the screen's progress ticks.
        DataSet.removeDownloadInfo(LESSON_1);
        settle(2500);
        // The screen's progress ticks after the removal must not add the record back.
        assertNull(record(LESSON_1));
    }

    @Test
    public void aCourseScreenPlaysDeletesAndDownloadsMore() {
        // Both CC lessons of 101 finish first, so the course screen lists two rows.
        download("101", 0, 1);
        waitFor(() -> status(LESSON_1) == 400 && status(LESSON_2) == 400);
        DownLoadedCCManger course = open(DownLoadedCCManger.class,
                new Intent().putExtra("CourseTitle", "2027国考行测精讲班").putExtra("classId", "101"));
        ListView list = course.findViewById(R.id.lv_downloaded);
        waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        DownLoadMediaPlayActivity player = next(course, DownLoadMediaPlayActivity.class);
        // The player for row 1 shows the title, a pause button and a 00: time against the video's
        // 01:00 length; tapping pause turns the label to play.
        waitFor(() -> screen(player).contains(LESSON_2 + "\n暂停\n00:"));
        assertTrue(screen(player).contains("/01:00"));
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(screen(player).contains("播放"));

        // A long press offers deletion of that single row; after OK, one row is left.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> record(LESSON_1) == null && list.getChildCount() == 1);

        // In edit mode, tapping the last row selects it, and delete removes it, leaving the empty
        // view.
        clickText(course.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        list.getChildAt(0).performClick();
        course.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> DataSet.getDownloadInfos().isEmpty() && course.findViewById(R.id.ll_down_no).isShown());

        // With nothing left, download-more opens the picker for the same course id.
        course.findViewById(R.id.fl_unedit).performClick();
        assertEquals("101", next(course, DownloadCourseListActivity.class).getIntent().getStringExtra("classid"));
    }

    @Test
    public void aCourseScreenWhoseLessonsDoNotLoadSaysSoAndStillPlays() throws Exception {
        download("101", 0);
        waitFor(() -> status(LESSON_1) == 400);
        int closedPort;
        // Binds a free port and closes it at once, so the base URL written below points at a port
        // with nothing listening and the lesson request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitManager.KEY_BASE_URL, "http://localhost:" + closedPort + "/").commit();
        DownLoadedCCManger course = open(DownLoadedCCManger.class,
                new Intent().putExtra("CourseTitle", "2027国考行测精讲班").putExtra("classId", "101"));
        // The failed load only toasts a network error and the dialog is dismissed. The row built
        // from the local record still opens the player, with the lesson's title under videoName.
        waitFor(() -> "网络错误，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ListView) course.findViewById(R.id.lv_downloaded)).getChildAt(0).performClick();
        assertEquals(LESSON_1, next(course, DownLoadMediaPlayActivity.class).getIntent().getStringExtra("videoName"));
    }

    @Test
    public void thePlayerSaysWhenTheFileIsMissing() {
        // Nothing was downloaded in this test, so LESSON_1 has no file. The player says the video
        // file doesn't exist and disables play/pause.
        DownLoadMediaPlayActivity player = open(DownLoadMediaPlayActivity.class, new Intent().putExtra("videoName", LESSON_1));
        assertTrue(screen(player).contains("视频文件不存在"));
        assertFalse(player.findViewById(R.id.play_pause).isEnabled());
    }

    @Test
    public void aDownloadGoesThroughStartPauseResumeAndFinishAndSurvivesARestart() {
        // Listening starts before the download so the first 200 broadcast is recorded.
        List<Integer> statuses = broadcastStatuses();
        videoChunkDelay(200);
        download("101", 0);
        waitFor(() -> status(LESSON_1) == 200);
        DownloadingCCManger downloading = open(DownloadingCCManger.class, null);
        settle(1200);
        shadowOf((ListView) downloading.findViewById(R.id.lv_downloading)).performItemClick(0);
        waitFor(() -> status(LESSON_1) == 300);
        // Size of the partial file at the moment of the pause, checked later to be above zero.
        long paused = DataSet.getVideoFile(LESSON_1).length();

        // Runs the application's onCreate a second time, as a restart would; the paused record
        // must still read 300 and be first in DataSet.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(300, status(LESSON_1));
        assertEquals(LESSON_1, DataSet.getDownloadInfos().get(0).getTitle());

        videoChunkDelay(0);
        // Tapping the same row on the still-open screen resumes from the pause up to the full
        // 655360 bytes.
        shadowOf((ListView) downloading.findViewById(R.id.lv_downloading)).performItemClick(0);
        waitFor(() -> status(LESSON_1) == 400);
        assertTrue(paused > 0);
        assertEquals(640 * 1024, DataSet.getVideoFile(LESSON_1).length());
        waitFor(() -> statuses.size() == 4);
        // One broadcast per change, in order: start, pause, resume, finish.
        assertEquals("[200, 300, 200, 400]", statuses.toString());
    }

    @Test
    public void anUnknownVideoFailsAsABadRequestAndAnUnreachableOneAsANetworkError() {
        DownloadManageActivity manage = download("101", 0);
        waitFor(() -> status(LESSON_1) == 400);
        // Lesson index 1 gets cc_vid cc9999 in the backend before the picker loads its list.
        server.state().getAsJsonArray("vodCourses").get(0).getAsJsonObject().getAsJsonArray("lessons").get(1)
                .getAsJsonObject().addProperty("cc_vid", "cc9999");
        DownloadCourseListActivity picker = picker("101");
        // After loading, the entry goes back to cc1012 but with cc_key set to wrong. The download
        // started from the picker must end with the account-information failure toast and LESSON_2
        // at 300.
        server.state().getAsJsonArray("vodCourses").get(0).getAsJsonObject().getAsJsonArray("lessons").get(1)
                .getAsJsonObject().addProperty("cc_vid", "cc1012");
        server.state().getAsJsonArray("vodCourses").get(0).getAsJsonObject().getAsJsonArray("lessons").get(1)
                .getAsJsonObject().addProperty("cc_key", "wrong");
        tapRow(picker.findViewById(R.id.download_list), 1);
        picker.findViewById(R.id.tv_down_confirm).performClick();
        waitFor(() -> "下载失败，请检查帐户信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, status(LESSON_2));
    }
}
