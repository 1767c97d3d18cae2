/*
 * Drives the offline download flow for live courses under Robolectric, against a BackendServer
 * whose "video" state sets the file size and the delay between chunks. The helper methods fetch a
 * course through RetrofitManager and convert it into DownLoadCourse lessons. They save the chosen
 * lessons in the SQLiteHelper store and queue them on VodDownLoadHelper, so a test can start from
 * any download state before it opens a screen. Screens are reached through
 * DownloadManageActivity's live tab, through BaseFrgContainerActivity hosting the fragment named
 * in its intent, and through the DownLoadListActivity picker. Most checks poll with waitFor,
 * because downloads run in the background and both stored statuses and screen texts change over
 * time.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.open;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.settle;
import static com.melnono.handheld_melnono.TestSupport.texts;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownLoadPlayActivity;
import com.melnono.handheld_melnono.business.ztk_vod.download.VodCourseDownloadingFragment;
import com.melnono.handheld_melnono.business.ztk_vod.download.VodDownLoadHelper;
import com.melnono.handheld_melnono.business.ztk_vod.download.VodSingleCourseDownListFragment;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownLoadListActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.DownloadManageActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.cache.SQLiteHelper;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.CourseDataConverter;
import com.melnono.handheld_melnono.mvpmodel.zhibo.VideoBean;
import com.melnono.handheld_melnono.network.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Live courses' lessons kept offline: the manage tab, "正在缓存", one course's lessons and the picker. */
@RunWith(RobolectricTestRunner.class)
public class LiveLessonDownloadTest {
    /**
     * Course 7001 and its first three lessons appear under these titles. Assertions look for them
     * inside screen text joined with newlines.
     */
    private static final String COURSE = "2027国考行测冲刺直播班";
    private static final String L1 = "第1讲 言语理解";
    private static final String L2 = "第2讲 数量关系";
    private static final String L3 = "第3讲 判断推理";
    /**
     * A fresh server is taken from backend() for each test. The store and the helper come from
     * getInstance, so tests reach them the same way the app does.
     */
    private BackendServer server;
    private SQLiteHelper store;
    private VodDownLoadHelper helper;

    @Before
    public void setUp() throws Exception {
        server = backend();
        store = SQLiteHelper.getInstance();
        helper = VodDownLoadHelper.getInstance();
    }

    /**
     * Writes an int into the backend's "video" object. Tests set "sizeKb" (2048 gives the 2048 *
     * 1024 byte file checked later) and "chunkDelayMs". Changing the delay mid-test slows a
     * download enough to stop it, or lets queued lessons finish at once with 0.
     */
    private void video(String key, int value) {
        server.state().getAsJsonObject("video").addProperty(key, value);
    }

    /** The course's lessons that can be downloaded, as the app fetches and converts them. */
    private static DownLoadCourse course(String courseId) {
        // Blocks on the first emission of the course-info call, so the helper returns only after
        // the backend has answered.
        VideoBean data = RetrofitManager.getInstance().getService().getCourseInfo(courseId).toBlocking().first().data;
        // Live entries come first and lession entries after them. Passing data.live.size() tells
        // the converter where the live part of this combined list ends.
        List<VideoBean.LiveCourse> all = new ArrayList<>(data.live);
        all.addAll(data.lession);
        return CourseDataConverter.convertVideoInfoListToDownCourse(data.course, data.live.size(), all);
    }

    /** Keeps and downloads the course's lessons at those places, as the picker does. */
    private List<DownLoadLesson> add(String courseId, Integer... places) {
        DownLoadCourse course = course(courseId);
        List<DownLoadLesson> chosen = new ArrayList<>();
        // Places are zero-based indexes into the converted lesson list. Place 0 of course 7001 is
        // the lesson with download id "7001-1", as the later status checks show.
        for (int place : places) {
            chosen.add(course.getLessonLists().get(place));
        }
        // The course and the chosen lessons are saved before any download starts, so status() can
        // read their rows straight after add returns (the first check in
        // theHelperDownloadsOneLessonAtATime relies on this).
        store.saveCourse(course, chosen, false);
        for (DownLoadLesson lesson : chosen) {
            helper.download(lesson);
        }
        return chosen;
    }

    /**
     * Reads a lesson's status from the store. Call it only for lessons still stored; after a
     * delete, getLesson returns null and this would throw.
     */
    private int status(String downloadId) {
        return store.getLesson(downloadId).getDownStatus();
    }

    /**
     * The location where a finished lesson's video is expected: files dir, then "live/", then the
     * download id with ".mp4".
     */
    private static File file(String downloadId) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "live/" + downloadId + ".mp4");
    }

    /**
     * BaseFrgContainerActivity builds the fragment whose class name is in KEY_FRAGMENT and passes
     * it KEY_ARGS. The args are null for the downloading screen.
     */
    private static BaseFrgContainerActivity openFragment(Class<?> fragment, Bundle args) {
        return open(BaseFrgContainerActivity.class, new Intent()
                .putExtra(BaseFrgContainerActivity.KEY_FRAGMENT, fragment.getName())
                .putExtra(BaseFrgContainerActivity.KEY_ARGS, args));
    }

    /**
     * These are the same three args the manage tab sends when a downloaded course is tapped, as
     * checked in theManageTabShowsTheRunningLesson.
     */
    private static BaseFrgContainerActivity courseScreen(String courseId, String name) {
        Bundle args = new Bundle();
        args.putString("from_act", "DownloadManageActivity");
        args.putString("courseID", courseId);
        args.putString("courseName", name);
        return openFragment(VodSingleCourseDownListFragment.class, args);
    }

    private static DownloadManageActivity liveTab() {
        DownloadManageActivity manage = open(DownloadManageActivity.class, null);
        clickText(manage.findViewById(R.id.download_manage_tabs), "直播课程");
        return manage;
    }

    /** The live tab's own view (the other tabs have the same ids). */
    private static View tab(DownloadManageActivity manage) {
        // Child 2 of the container is the live tab. Looking up ids on the whole activity could
        // find the same id in another tab first.
        return ((ViewGroup) manage.findViewById(R.id.download_manage_container)).getChildAt(2);
    }

    /** A tap, and a long press, on a row of a list that hears its rows itself. */
    private static void tap(ListView list, int row) {
        // Passes row as both position and id, so it relies on the list having no header row ahead
        // of the items.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static void press(ListView list, int row) {
        // Calls the long-click listener directly, with the same row as position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
    }

    private static void confirm() {
        // Confirms whichever dialog opened last by clicking its confirm_ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    }

    /** The picker that the course screen asked for, for result 1001 (earlier starts are passed over). */
    private static ShadowActivity.IntentForResult pickerRequest(Activity from) {
        // A one-element array lets the lambda keep the request it found.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Each poll takes one started-for-result record off the queue, so any earlier start that
        // is not the picker is dropped until the picker shows up.
        waitFor(() -> {
            request[0] = shadowOf(from).getNextStartedActivityForResult();
            return request[0] != null && DownLoadListActivity.class.getName().equals(request[0].intent.getComponent().getClassName());
        });
        assertEquals(1001, request[0].requestCode);
        return request[0];
    }

    @Test
    public void aLessonChosenInThePickerIsDownloadedStoppedResumedThenFinishedPlayedAndDeleted() {
        // A 2M file with 100 ms between chunks keeps the first lesson running long enough to be
        // paused from the downloading screen.
        video("sizeKb", 2048);
        video("chunkDelayMs", 100);
        DownloadManageActivity manage = liveTab();
        VodSingleCourseDownListFragment.launch(manage, "DownloadManageActivity", "7001", COURSE);
        BaseFrgContainerActivity course = next(manage, BaseFrgContainerActivity.class);
        course.findViewById(R.id.fl_unedit).performClick();
        ShadowActivity.IntentForResult request = pickerRequest(course);

        DownLoadListActivity picker = open(DownLoadListActivity.class, request.intent);
        // The picker lists the three lessons in order and leaves out upcoming live entries.
        assertTrue(screen(picker).contains("下载\n" + L1 + "\n" + L2 + "\n" + L3 + "\n确认下载"));
        assertFalse(screen(picker).contains("即将直播"));
        ListView choices = picker.findViewById(R.id.download_list);
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        picker.findViewById(R.id.tv_down_confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not carry the picker's result back by itself, so the result is handed
        // to the course screen by hand.
        shadowOf(course).receiveResult(request.intent, Activity.RESULT_OK, null);

        waitFor(() -> texts(tab(manage)).contains("正在缓存(2)\n" + L1 + "\n"));
        tab(manage).findViewById(R.id.ll_downing_manager).performClick();
        BaseFrgContainerActivity downloading = next(manage, BaseFrgContainerActivity.class);
        // The running lesson shows progress out of 2M. The second lesson shows 0M/0M while it
        // waits behind the first.
        waitFor(() -> screen(downloading).contains("/2M\n缓存中\n" + L2 + "\n0M/0M\n等待缓存"));
        ListView rows = downloading.findViewById(R.id.lv_downloading);
        // Tapping the running row stops it (status 4), and the helper moves on to the waiting
        // second lesson (status 1).
        rows.getChildAt(0).performClick();
        waitFor(() -> status("7001-1") == 4 && status("7001-2") == 1
                && screen(downloading).contains("/2M\n缓存暂停\n" + L2));
        // Tapping the stopped row again queues it (-1) behind the lesson now running, rather than
        // taking the slot back.
        rows.getChildAt(0).performClick();
        waitFor(() -> status("7001-1") == -1 && screen(downloading).contains("/2M\n等待缓存\n" + L2));

        video("chunkDelayMs", 0);
        // With no delay both lessons finish, and the downloading screen finishes itself once it
        // has nothing left to show.
        waitFor(() -> downloading.isFinishing() && status("7001-1") == 2 && status("7001-2") == 2);
        assertEquals(2048 * 1024, file("7001-1").length());
        // The finished course counts all four of its lessons but only the two downloaded videos,
        // and the running-downloads bar is hidden.
        waitFor(() -> texts(tab(manage)).contains("已缓存课程(1)\n" + COURSE + "\n共4节\n已缓存2个视频"));
        assertFalse(tab(manage).findViewById(R.id.ll_downing_manager).isShown());

        ((ListView) tab(manage).findViewById(R.id.lv_downloaded)).getChildAt(0).performClick();
        BaseFrgContainerActivity lessons = next(manage, BaseFrgContainerActivity.class);
        assertTrue(screen(lessons).contains(COURSE + "\n编辑\n下载更多\n" + L1 + "\n未学习\n2M\n" + L2 + "\n未学习\n2M"));
        ListView list = lessons.findViewById(R.id.lv_downloaded);
        tap(list, 0);
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(DownLoadPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file("7001-1").getPath(), play.getStringExtra("targetPath"));
        // Builds the player from the exact intent the course screen started, so it opens the file
        // at targetPath.
        ActivityController<DownLoadPlayActivity> player = Robolectric.buildActivity(DownLoadPlayActivity.class, play).setup();
        waitFor(() -> screen(player.get()).contains(L1));
        // Lets 2.1 s of playback pass before the player is torn down, so a freshly opened course
        // screen reports how far L1 was watched.
        settle(2100);
        player.pause().stop().destroy();
        assertTrue(screen(courseScreen("7001", COURSE)).contains(L1 + "\n已学习至"));

        // A long press plus confirm deletes just that lesson's row and its file.
        press(list, 0);
        confirm();
        waitFor(() -> list.getChildCount() == 1 && !file("7001-1").exists());
        // In edit mode fl_edit then bt_down_delete removes the remaining lesson. The empty view
        // then shows, and no non-live course is left in the store.
        clickText(lessons.findViewById(R.id.title_bar_menu), "编辑");
        lessons.findViewById(R.id.fl_edit).performClick();
        lessons.findViewById(R.id.bt_down_delete).performClick();
        confirm();
        waitFor(() -> lessons.findViewById(R.id.ll_down_no).isShown());
        assertTrue(store.getCourses(false).isEmpty());
    }

    @Test
    public void theManageTabShowsTheRunningLessonAndTheFinishedCoursesAndDeletesThem() {
        // Two courses each get one finished lesson first. The backend serves course 7002 as
        // "申论写作直播精讲" with two lessons.
        add("7001", 0);
        add("7002", 0);
        waitFor(() -> status("7001-1") == 2 && status("7002-1") == 2);
        video("chunkDelayMs", 300);
        List<DownLoadLesson> running = add("7001", 1, 2);
        DownloadManageActivity manage = liveTab();
        // The tab lists the running lesson with 0M/0M, then both finished courses. Course 7002 is
        // listed first, and 7001 counts only its one finished video.
        waitFor(() -> texts(tab(manage)).contains("正在缓存(2)\n" + L2 + "\n0M/0M\n已缓存课程(2)\n申论写作直播精讲\n共2节\n"
                + "已缓存1个视频\n" + COURSE + "\n共4节\n已缓存1个视频"));

        for (DownLoadLesson lesson : running) {
            helper.stop(lesson);
        }
        // Once every running lesson is stopped, the tab's text starts with the paused header
        // instead of a running one.
        waitFor(() -> texts(tab(manage)).startsWith("缓存暂停"));
        tab(manage).findViewById(R.id.ll_downing_manager).performClick();
        Intent downloading = shadowOf(manage).getNextStartedActivity();
        assertEquals(VodCourseDownloadingFragment.class.getName(), downloading.getStringExtra(BaseFrgContainerActivity.KEY_FRAGMENT));
        ListView courses = tab(manage).findViewById(R.id.lv_downloaded);
        // Row 1 is course 7001, because 7002 sorts above it (see the expected text above).
        courses.getChildAt(1).performClick();
        Bundle args = shadowOf(manage).getNextStartedActivity().getBundleExtra(BaseFrgContainerActivity.KEY_ARGS);
        assertEquals(Arrays.asList("7001", COURSE, "DownloadManageActivity"),
                Arrays.asList(args.getString("courseID"), args.getString("courseName"), args.getString("from_act")));

        // Row 0 is course 7002. Confirming removes its stored lesson and its file.
        courses.getChildAt(0).performLongClick();
        confirm();
        waitFor(() -> texts(tab(manage)).startsWith("缓存暂停 \n已缓存课程(1)\n" + COURSE));
        assertNull(store.getLesson("7002-1"));
        assertFalse(file("7002-1").exists());

        // Edit mode, then select all, then delete, empties the tab. Afterwards the title bar still
        // reads 下载管理 with its 编辑 menu.
        clickText(manage.findViewById(R.id.download_manage_title_bar), "编辑");
        tab(manage).findViewById(R.id.live_download_manage_select_all_btn).performClick();
        waitFor(() -> texts(tab(manage)).contains("取消全选"));
        tab(manage).findViewById(R.id.live_download_manage_delete_btn).performClick();
        confirm();
        waitFor(() -> texts(tab(manage)).equals("暂无缓存的课程\n"));
        assertTrue(store.getCourses(false).isEmpty());
        assertTrue(screen(manage).contains("下载管理\n编辑\n"));
    }

    @Test
    public void aLongPressDeletesThePressedCourseAfterAFinishReordersTheList() {
        video("chunkDelayMs", 300);
        // Course 7002's lesson is started slowly and stopped, so it is kept but unfinished.
        DownLoadLesson later = add("7002", 0).get(0);
        helper.stop(later);
        waitFor(() -> status("7002-1") == 4);
        video("chunkDelayMs", 0);
        add("7001", 0);
        waitFor(() -> status("7001-1") == 2);
        DownloadManageActivity manage = liveTab();
        waitFor(() -> texts(tab(manage)).contains("已缓存课程(1)\n" + COURSE));

        ((ListView) tab(manage).findViewById(R.id.lv_downloaded)).getChildAt(0).performLongClick();
        // Finishing 7002 while the dialog is open puts it above 7001 in the list. The confirm must
        // still delete the course that was pressed, not the one now in row 0.
        helper.download(later);
        waitFor(() -> texts(tab(manage)).contains("已缓存课程(2)\n申论写作直播精讲\n共2节\n已缓存1个视频\n" + COURSE));
        confirm();
        waitFor(() -> store.getLesson("7001-1") == null);
        assertEquals(2, status("7002-1"));
    }

    @Test
    public void aLongPressOnTheDownloadingScreenDeletesThePressedLessonForGood() {
        video("chunkDelayMs", 300);
        add("7001", 0, 1, 2);
        BaseFrgContainerActivity downloading = openFragment(VodCourseDownloadingFragment.class, null);
        ListView rows = downloading.findViewById(R.id.lv_downloading);
        waitFor(() -> rows.getChildCount() == 3);
        // Taps on rows 1 and 2 stop the second and third lessons, leaving only the first running.
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        waitFor(() -> status("7001-2") == 4 && status("7001-3") == 4);

        // The dialog opens for row 1 (7001-2). Then 7001-1 finishes and drops out, so the rows
        // shift before the confirm, yet only 7001-2 is removed.
        rows.getChildAt(1).performLongClick();
        video("chunkDelayMs", 0);
        waitFor(() -> status("7001-1") == 2 && rows.getChildCount() == 2);
        confirm();
        waitFor(() -> store.getLesson("7001-2") == null);
        assertEquals(4, status("7001-3"));
        assertTrue(screen(downloading).contains(L3) && !screen(downloading).contains(L2));
    }

    @Test
    public void theDownloadingScreenPausesAllStartsAllAndDeletesThenCloses() {
        video("chunkDelayMs", 300);
        add("7001", 0, 1, 2);
        BaseFrgContainerActivity downloading = openFragment(VodCourseDownloadingFragment.class, null);
        waitFor(() -> screen(downloading).contains("正在缓存\n编辑\n全部暂停\n" + L1));

        // fl_unedit toggles between pausing every lesson and starting them all again. Its label
        // flips between 全部暂停 and 全部开始.
        downloading.findViewById(R.id.fl_unedit).performClick();
        waitFor(() -> status("7001-1") == 4 && status("7001-2") == 4 && status("7001-3") == 4
                && screen(downloading).contains("全部开始"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        downloading.findViewById(R.id.fl_unedit).performClick();
        // Starting all puts one lesson in the running state 1 and queues the others as -1, in list
        // order.
        waitFor(() -> status("7001-1") == 1 && status("7001-2") == -1 && status("7001-3") == -1
                && screen(downloading).contains("全部暂停"));

        clickText(downloading.findViewById(R.id.title_bar_menu), "编辑");
        ((ListView) downloading.findViewById(R.id.lv_downloading)).getChildAt(0).performClick();
        // In edit mode, back only leaves edit mode: the screen stays open and shows its normal bar
        // again.
        downloading.onBackPressed();
        assertFalse(downloading.isFinishing());
        assertTrue(screen(downloading).contains("编辑\n全部暂停"));

        clickText(downloading.findViewById(R.id.title_bar_menu), "编辑");
        // fl_edit selects every row, and its label becomes 取消全选. Deleting them all closes the
        // screen and removes the stored course and the files.
        downloading.findViewById(R.id.fl_edit).performClick();
        assertTrue(screen(downloading).contains("取消\n取消全选"));
        downloading.findViewById(R.id.bt_down_delete).performClick();
        confirm();
        waitFor(downloading::isFinishing);
        assertTrue(store.getCourses(false).isEmpty());
        assertFalse(file("7001-1").exists());
    }

    @Test
    public void aCourseScreenDeletesInEditModeAndDownloadsMoreThroughThePicker() {
        add("7001", 0, 1);
        waitFor(() -> status("7001-1") == 2 && status("7001-2") == 2);
        BaseFrgContainerActivity course = courseScreen("7001", COURSE);
        ListView list = course.findViewById(R.id.lv_downloaded);
        assertEquals(2, list.getChildCount());

        clickText(course.findViewById(R.id.title_bar_menu), "编辑");
        // In edit mode a tap selects the row instead of playing it, so the delete button removes
        // only 7001-1.
        tap(list, 0);
        course.findViewById(R.id.bt_down_delete).performClick();
        confirm();
        waitFor(() -> list.getChildCount() == 1 && store.getLesson("7001-1") == null);

        // Back leaves edit mode, so fl_unedit asks for the picker again with request 1001.
        course.onBackPressed();
        course.findViewById(R.id.fl_unedit).performClick();
        ShadowActivity.IntentForResult request = pickerRequest(course);
        DownLoadListActivity picker = open(DownLoadListActivity.class, request.intent);
        ListView choices = picker.findViewById(R.id.download_list);
        // Row 1 (L2) is already downloaded. Tapping it only shows a toast and selects nothing, so
        // the confirm that follows is refused with "请选择下载课程".
        choices.getChildAt(1).performClick();
        assertEquals("该课程已缓存完成", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_down_confirm).performClick();
        assertEquals("请选择下载课程", ShadowToast.getTextOfLatestToast());
        // Row 0 is L1, which was deleted above. Choosing it downloads it again to status 2.
        choices.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_down_confirm).performClick();
        waitFor(() -> status("7001-1") == 2);
        shadowOf(course).receiveResult(request.intent, Activity.RESULT_OK, null);
        // After the result, the course screen reloads and lists L2 before the downloaded-again L1.
        waitFor(() -> screen(course).contains(L2 + "\n未学习\n0M\n" + L1 + "\n未学习\n0M"));
    }

    @Test
    public void theHelperDownloadsOneLessonAtATimeAndWritesEachState() {
        // A 200 ms delay keeps the first lesson running while the others are checked as queued.
        video("chunkDelayMs", 200);
        List<DownLoadLesson> lessons = add("7001", 0, 1, 2);
        // The third lesson's token is changed on the server after it was queued. It then ends in
        // status 3, while the other two reach 2.
        server.state().getAsJsonArray("liveCourses").get(0).getAsJsonObject().getAsJsonArray("lessons")
                .get(2).getAsJsonObject().addProperty("token", "changed");
        assertEquals(Arrays.asList(1, -1, -1), Arrays.asList(status("7001-1"), status("7001-2"), status("7001-3")));
        helper.stop(lessons.get(0));
        waitFor(() -> status("7001-1") == 4 && status("7001-2") == 1);
        // Resuming a stopped lesson while another runs queues it (-1) at once, without taking the
        // slot back.
        helper.download(lessons.get(0));
        assertEquals(-1, status("7001-1"));

        video("chunkDelayMs", 0);
        waitFor(() -> status("7001-2") == 2 && status("7001-3") == 3 && status("7001-1") == 2);
        DownLoadLesson done = store.getLesson("7001-1");
        // The default size yields 640 * 1024 = 655360 bytes. The stored space, the 100 progress
        // and the play path all match the file.
        assertEquals(Arrays.asList(100, 640L * 1024, file("7001-1").getPath()),
                Arrays.asList(done.getDownloadProgress(), done.getSpace(), done.getPlayPath()));
        assertEquals(640 * 1024, file("7001-1").length());

        // delete(…, false) keeps the row and its status 2 but clears progress, space and play
        // path, and removes the file.
        helper.delete(lessons.get(0), false);
        assertEquals(Arrays.asList(0, 0L, null, 2), Arrays.asList(store.getLesson("7001-1").getDownloadProgress(),
                store.getLesson("7001-1").getSpace(), store.getLesson("7001-1").getPlayPath(), status("7001-1")));
        assertFalse(file("7001-1").exists());
    }

    @Test
    public void theStoreAnswersByStateAndKeepsACourseWhileItHasLessons() {
        DownLoadCourse course = course("7001");
        DownLoadCourse live = course("7002");
        store.saveCourse(course, course.getLessonLists(), false);
        // Course 7002 is saved with true, so the queries made with false below never see it.
        store.saveCourse(live, live.getLessonLists(), true);
        store.updateStatus("7001-2", 2);
        store.updateStatus("7001-3", 2);
        // Saving again with a lesson set to 0 in memory leaves its stored status at 2, so
        // saveCourse does not overwrite that lesson's stored status.
        course.getLessonLists().get(1).setDownStatus(0);
        store.saveCourse(course, course.getLessonLists(), false);
        assertEquals(2, status("7001-2"));

        // A course counts as finished once it has finished lessons, and it comes back with all
        // three of its lessons, not only the finished ones.
        assertEquals(1, store.getAllFinishedCourses(false).size());
        assertEquals(3, store.getAllFinishedCourses(false).get(0).getLessonLists().size());
        assertTrue(store.getAllFinishedCourses(true).isEmpty());
        assertEquals("7001-1", single(store.getUnFinishedRecordCourseWare()));
        assertEquals(2, store.getLessonsByStatus("7001", "2").size());
        assertTrue(store.getLessonsByStatus("7002", "2").isEmpty());

        // deleteCourse with status "2" removes only the lessons in that status, so 7001-1 keeps
        // the course alive.
        store.deleteCourse("7001", "2", false);
        assertEquals("7001-1", single(store.getCourses(false).get(0).getLessonLists()));
        // Deleting the last lesson also removes the course. The 7002 course saved with true keeps
        // both of its lessons.
        store.deleteLesson(course.getLessonLists().get(0));
        assertTrue(store.getCourses(false).isEmpty());
        assertEquals(2, store.getCourses(true).get(0).getLessonLists().size());
    }

    /**
     * Asserts that the list has exactly one lesson and returns its download id.
     */
    private static String single(List<DownLoadLesson> lessons) {
        assertEquals(1, lessons.size());
        return lessons.get(0).getDownloadID();
    }
}
