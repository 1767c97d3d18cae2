/*
 * Tests BJY video downloads through the VideoDownloadManager from VideoDownloadService and the app
 * screens that read it. These are the download manage tab, the downloading list, a downloaded
 * course's lesson list and the offline player. Tasks are added straight to the manager with the
 * course serialized as extra info, and the backend video's chunkDelayMs decides how fast they
 * finish. Tests then poll raw task states and screen text with waitFor, and follow started
 * activities, dialogs and popup windows through Robolectric shadows.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.idle;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.open;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.settle;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.downloader.download.VideoNetExceptionBean;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload.BJYDownLoadMediaPlayActivity;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload.DownLoadedBjyManger;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload.DownloadingBJYManger;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.Utils;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownloadManageActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.HandoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** BJY downloads on the older downloader: the manage tab, "正在缓存", a course's videos and the player. */
@RunWith(RobolectricTestRunner.class)
public class BjyOldDownloadTest {
    /**
     * These titles serve both as task titles and as the lesson text the screens are expected to
     * show.
     */
    private static final String LESSON_1 = "判断推理（一）";
    private static final String LESSON_2 = "判断推理（二）";
    private BackendServer server;
    /**
     * Fetched in each setUp with the application context. Its getAllTask list is what state(),
     * allFinished() and the delete checks inspect.
     */
    private VideoDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        server = backend();
        manager = VideoDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores millis as the backend video's chunkDelayMs. Tests use 150 or 300 to keep tasks in
     * progress while screens are read, and 0 to let them all finish.
     */
    private void chunkDelay(int millis) {
        server.state().getAsJsonObject("video").addProperty("chunkDelayMs", millis);
    }

    /** Adds a task as the app's older download screens did: the course goes along as extra info. */
    private void addTask(String title, int videoId, String token, String classid, String classTitle) {
        // The bean becomes the task's JSON extra info. Tasks sharing a classid are expected to
        // show as one course, which is why both lessons below use 101. The info callbacks are left
        // empty; tests poll task state instead.
        BjyCourseBean course = new BjyCourseBean();
        course.setClassid(classid);
        course.setClassTitle(classTitle);
        course.setClassScaleimg("");
        manager.addDownloadVideoTask(title, videoId, token, 0, 0, new Gson().toJson(course),
                new VideoDownloadManager.OnVideoInfoGetListener() {
                    @Override
                    public void onVideoInfoGetSuccess() {
                    }

                    @Override
                    public void onVideoInfoGetFailed(VideoNetExceptionBean netExceptionBean) {
                    }
                });
    }

    /**
     * Video ids 9101301 and 9101401 later show up as task keys 9101301.mp4 and 9101401.mp4.
     */
    private void addCourse101() {
        addTask(LESSON_1, 9101301, "tk1013", "101", "2027国考行测精讲班");
        addTask(LESSON_2, 9101401, "tk1014", "101", "2027国考行测精讲班");
    }

    /**
     * Returns the raw state number of the task at that index in getAllTask order, which tests
     * compare with plain integers.
     */
    private int state(int index) {
        return manager.getAllTask().get(index).getState();
    }

    /**
     * True when every task has state 4, and also when there are no tasks at all.
     */
    private boolean allFinished() {
        for (DownloadInfo task : manager.getAllTask()) {
            if (task.getState() != 4) {
                return false;
            }
        }
        return true;
    }

    private static DownloadManageActivity bjyTab() {
        DownloadManageActivity manage = open(DownloadManageActivity.class, null);
        clickText(manage.findViewById(R.id.download_manage_tabs), "百家云课程");
        return manage;
    }

    /** The BJY tab's own view of the manage screen (the CC tab has the same ids). */
    private static View tab(DownloadManageActivity manage) {
        return ((ViewGroup) manage.findViewById(R.id.download_manage_container)).getChildAt(1);
    }

    /**
     * Finished files are looked up under melnono/CCDownload on external storage, named by task
     * key.
     */
    private static File videoFile(String taskKey) {
        return new File(Environment.getExternalStorageDirectory(), "melnono/CCDownload/" + taskKey);
    }

    @Test
    public void theManageTabShowsTheRunningTaskAndTheFinishedOnesByCourse() {
        chunkDelay(150);
        addCourse101();
        addTask("数量关系", 9202101, "tk2021", "202", "职业能力倾向测验");
        DownloadManageActivity manage = bjyTab();
        // While the delay holds, the header counts all 3 tasks and the first lesson shows 0M/0M.
        waitFor(() -> screen(manage).contains("正在缓存(3)\n" + LESSON_1 + "\n0M/0M"));

        chunkDelay(0);
        waitFor(this::allFinished);
        // After everything finishes, class ids 101 and 202 appear as two finished courses. The
        // first file holds 640 × 1024 = 655360 bytes.
        waitFor(() -> screen(manage).contains("已缓存课程(2)\n2027国考行测精讲班\n职业能力倾向测验"));
        assertEquals(640 * 1024, videoFile("9101301.mp4").length());

        ListView courses = tab(manage).findViewById(R.id.lv_downloaded);
        // The first course row starts DownLoadedBjyManger with classId 101, listing both of its
        // lessons.
        courses.getChildAt(0).performClick();
        DownLoadedBjyManger course = next(manage, DownLoadedBjyManger.class);
        assertEquals("101", course.getIntent().getStringExtra("classId"));
        waitFor(() -> screen(course).contains("2027国考行测精讲班\n编辑\n下载更多\n" + LESSON_1 + "\n" + LESSON_2));

        // Edit, select all, delete and confirm must empty the manager, remove the file from disk
        // and leave the empty message under the title bar.
        clickText(manage.findViewById(R.id.download_manage_title_bar), "编辑");
        tab(manage).findViewById(R.id.live_download_manage_select_all_btn).performClick();
        waitFor(() -> screen(manage).contains("取消全选"));
        tab(manage).findViewById(R.id.live_download_manage_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> manager.getAllTask().isEmpty() && screen(manage).contains("暂无缓存的课程"));
        assertFalse(videoFile("9101301.mp4").exists());
        assertTrue(screen(manage).contains("下载管理\n编辑\n"));
    }

    @Test
    public void theHeaderOpensTheDownloadingScreen() {
        // The 300 ms delay keeps both tasks unfinished, so the downloading header is still there
        // to click.
        chunkDelay(300);
        addCourse101();
        DownloadManageActivity manage = bjyTab();
        waitFor(() -> screen(manage).contains("正在缓存(2)"));
        tab(manage).findViewById(R.id.ll_downing_manager).performClick();
        next(manage, DownloadingBJYManger.class);
    }

    @Test
    public void theDownloadingScreenPausesResumesAndDeletes() {
        chunkDelay(300);
        addCourse101();
        // The screen is opened only once the first task is at state 2 and the second at 1.
        waitFor(() -> state(0) == 2 && state(1) == 1);
        DownloadingBJYManger downloading = open(DownloadingBJYManger.class, null);
        waitFor(() -> screen(downloading).contains("正在缓存\n编辑\n全部暂停\n" + LESSON_1 + "\n0M/0M\n下载中\n" + LESSON_2 + "\n等待缓存"));
        ListView list = downloading.findViewById(R.id.lv_downloading);

        // Tapping the first row moves it to 3 and the second to 2; tapping it again brings the
        // first back to 1.
        list.getChildAt(0).performClick();
        waitFor(() -> state(0) == 3 && state(1) == 2 && screen(downloading).contains(LESSON_1 + "\n缓存暂停"));
        list.getChildAt(0).performClick();
        waitFor(() -> state(0) == 1);

        // The clock moves one second before each fl_unedit click, so the two clicks are not at the
        // same instant. The first click sets both tasks to 3 and shows 全部开始; the second restores 2
        // and 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> state(0) == 3 && state(1) == 3 && screen(downloading).contains("全部开始"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> state(0) == 2 && state(1) == 1);

        // In edit mode, fl_edit then delete and confirm must empty the manager and finish the
        // screen.
        clickText(downloading.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        downloading.findViewById(R.id.fl_edit).performClick();
        downloading.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> manager.getAllTask().isEmpty() && downloading.isFinishing());
    }

    @Test
    public void aCourseScreenPlaysDeletesAndDownloadsMore() {
        addCourse101();
        waitFor(this::allFinished);
        // Opened after every task has finished, so both lessons of course 101 are listed.
        DownLoadedBjyManger course = open(DownLoadedBjyManger.class,
                new Intent().putExtra("CourseTitle", "2027国考行测精讲班").putExtra("classId", "101"));
        ListView list = course.findViewById(R.id.lv_downloaded);
        waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        // The second lesson starts the player for a result with classid 101, current 1 and task
        // key 9101401.mp4.
        Intent play = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals("101", play.getStringExtra("classid"));
        assertEquals(1, play.getIntExtra("current", -1));
        assertEquals("9101401.mp4", play.getStringExtra("taskKey"));

        // A long press followed by confirm deletes one lesson, leaving one task and one row.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> manager.getAllTask().size() == 1 && list.getChildCount() == 1);

        // In edit mode, fl_unedit starts DownloadCourseListActivity with classid 101. The later
        // delete clears the last task and shows ll_down_no.
        clickText(course.findViewById(R.id.common_list_view_toolbar_id), "编辑");
        course.findViewById(R.id.fl_edit).performClick();
        course.findViewById(R.id.fl_unedit).performClick();
        assertEquals("101", next(course, DownloadCourseListActivity.class).getIntent().getStringExtra("classid"));
        course.findViewById(R.id.bt_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> manager.getAllTask().isEmpty() && course.findViewById(R.id.ll_down_no).isShown());
    }

    @Test
    public void thePlayerPlaysFromTheSavedPositionAndSwitchesLessons() {
        addCourse101();
        waitFor(this::allFinished);
        Intent intent = new Intent().putExtra("classid", "101").putExtra("current", 0)
                .putExtra("videoName", LESSON_1).putExtra("taskKey", "9101301.mp4");
        BJYDownLoadMediaPlayActivity player = open(BJYDownLoadMediaPlayActivity.class, intent);
        // Playback begins at 00:00 of 00:40, and settle(2100) advances the shown time to 00:02.
        waitFor(() -> screen(player).contains("00:00\n/00:40"));
        settle(2100);
        assertTrue(screen(player).contains("00:02\n/00:40"));

        // After btnPlay, another 1.1 s leaves the time at 00:02. One rl_speed click changes the
        // label to 1.25x.
        player.findViewById(R.id.btnPlay).performClick();
        settle(1100);
        assertTrue(screen(player).contains("00:02\n/00:40"));
        player.findViewById(R.id.rl_speed).performClick();
        assertTrue(screen(player).contains("1.25x"));

        // image_change_screen requests landscape, which shows the title, speed and 目录, and
        // imageview_ml makes the lesson list visible.
        player.findViewById(R.id.image_change_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue(screen(player).contains(LESSON_1 + "\n1.25x\n目录"));
        player.findViewById(R.id.imageview_ml).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.listview_ml).getVisibility());

        // Picking list item 1 switches to the second lesson at 1.0x and saves "2" for key 9101301
        // under BJYMediaPlayActivity. Reopening with the first lesson's intent then shows 00:02.
        shadowOf((ListView) player.findViewById(R.id.listview_kebiao)).performItemClick(1);
        waitFor(() -> screen(player).contains(LESSON_2 + "\n1.0x"));
        assertEquals("2", Utils.getBJYposition("BJYMediaPlayActivity").get("9101301"));
        player.finish();

        BJYDownLoadMediaPlayActivity again = open(BJYDownLoadMediaPlayActivity.class, intent);
        waitFor(() -> screen(again).contains("00:02\n/00:40"));
    }

    @Test
    public void thePlayerSaysWhenTheFileIsMissingAndOpensThePickerHandoutsDetailAndQQ() {
        addCourse101();
        waitFor(this::allFinished);
        BJYDownLoadMediaPlayActivity player = open(BJYDownLoadMediaPlayActivity.class, new Intent()
                .putExtra("classid", "101").putExtra("current", 0).putExtra("taskKey", "missing.mp4"));
        // A task key with no file raises a toast giving the full path, ending in
        // melnono/CCDownload/missing.mp4 and 不存在.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("melnono/CCDownload/missing.mp4不存在"));

        // idle() runs before the started DownloadCourseListActivity is checked for classid 101.
        player.findViewById(R.id.ib_download).performClick();
        idle();
        assertEquals("101", next(player, DownloadCourseListActivity.class).getIntent().getStringExtra("classid"));

        player.findViewById(R.id.ib_jiangyi).performClick();
        HandoutActivity handouts = next(player, HandoutActivity.class);
        // ib_jiangyi opens HandoutActivity, which must list the course's two PDFs.
        waitFor(() -> screen(handouts).contains("讲义\n言语理解讲义.pdf\n判断推理讲义.pdf"));

        // iv_titlebt shows a popup. Its detail entry opens a container whose WebView loads the
        // server's c/v3/courses/101 page. Its QQ entry must later start an activity whose data
        // contains qk101, so that is polled.
        player.findViewById(R.id.iv_titlebt).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.video_play_pop_detail).performClick();
        BaseFrgContainerActivity detail = next(player, BaseFrgContainerActivity.class);
        assertTrue(screen(detail).contains("返回\n课程详情"));
        assertEquals(server.url() + "c/v3/courses/101",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());

        popup.findViewById(R.id.video_play_pop_qq).performClick();
        waitFor(() -> {
            Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return qq != null && qq.getData().toString().contains("qk101");
        });
    }

    @Test
    public void theQQGroupOfAnUnknownCourseSaysSoAndStopsLoading() {
        // For classid 999, the QQ entry shows 课程不存在, and the latest dialog must no longer be
        // showing.
        BJYDownLoadMediaPlayActivity player = open(BJYDownLoadMediaPlayActivity.class, new Intent()
                .putExtra("classid", "999").putExtra("current", 0).putExtra("taskKey", "missing.mp4"));
        player.findViewById(R.id.iv_titlebt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.video_play_pop_qq).performClick();
        waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
