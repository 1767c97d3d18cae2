/*
 * Tests the recorded-course tab that MainActivity shows, against the local backend. It covers the
 * category strip built from SpUtils preferences, the paged XListView, pull to refresh, sale
 * countdowns, the empty and error states, row taps that open different screens, search and the
 * category settings screen. Each test seeds preferences or server state, calls launch, and then
 * polls with waitFor, because every load runs in the background.
 */
package com.melnono.handheld_melnono.business.ztk_vod;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.clickText;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.pullDown;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.scrollToEnd;
import static com.melnono.handheld_melnono.TestSupport.settle;
import static com.melnono.handheld_melnono.TestSupport.texts;
import static com.melnono.handheld_melnono.TestSupport.touch;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melnono.handheld_melnono.MainActivity;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.business.ztk_vod.activity.VodCourseSerachActivity;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.BuyDetailsActivity;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.SpUtils;
import com.melnono.handheld_melnono.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;

/** The recorded-course tab, VodCourseFragment2, as the launcher shows it. */
@RunWith(RobolectricTestRunner.class)
public class VodCourseFragment2Test {
    private BackendServer server;
    private MainActivity launcher;
    private XListView list;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    /**
     * Builds a new MainActivity each time it is called. Calling it again (as in
     * theCategorySelectorSavesOnlyOnConfirm) shows what was saved to preferences.
     */
    private void launch() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = launcher.findViewById(R.id.fg_vc_lv);
    }

    /**
     * The strip's category names, each followed by a newline.
     */
    private String strip() {
        return texts(launcher.findViewById(R.id.vodcourse_category_list_view));
    }

    private void tapRow(int position) {
        // Moves the shadow clock a second forward first, so each tap comes at least a second after
        // the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(position);
    }

    /**
     * commit writes synchronously, so the base URL is stored before the next launch or reload
     * reads it.
     */
    private static void pointAt(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitManager.KEY_BASE_URL, url).commit();
    }

    @Test
    public void theStripShowsOnlyCheckedCategoriesWithTheSavedOneSelected() {
        // Category "3" is unchecked, so 教师 is missing from the strip. Exam 2 picks 事业单位, whose
        // list has four rows.
        SpUtils.setVodCourseUncheckedCategories(Collections.singleton("3"));
        SpUtils.setVodCourseExam(2);
        launch();
        waitFor(() -> screen(launcher).contains("事业单位公基精讲"));
        assertEquals("公务员\n事业单位\n医疗卫生\n", strip());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aTappedCategoryReloadsAndIsRememberedAndTheListPages() {
        launch();
        // The first page holds 6 rows. Scrolling to the end loads 2 more, and a second scroll adds
        // none.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(1, SpUtils.getVodCourseExam());
        assertTrue(screen(launcher).contains("2027国考行测精讲班\n¥199\n2027国考申论精讲班"));

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("常识判断专项课", ((Lessons) list.getAdapter().getItem(6)).title);
        scrollToEnd(list);
        // The condition is already true, so this only lets pending work run once before the count
        // is checked.
        waitFor(() -> true);
        assertEquals(8, list.getAdapter().getCount());

        clickText(launcher.findViewById(R.id.vodcourse_category_list_view), "教师");
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(screen(launcher).contains("教师资格证综合素质"));
        // Tapping 教师 saves exam 3 and subject "31".
        assertEquals(3, SpUtils.getVodCourseExam());
        assertEquals("31", SpUtils.getVodCourseSubject());

        // Course 8 is renamed on the server. A pull-down reload must show the new title.
        server.state().getAsJsonArray("vodCourses").get(8).getAsJsonObject().addProperty("title", "教师资格证面试");
        pullDown(list);
        waitFor(() -> screen(launcher).contains("教师资格证面试"));
    }

    @Test
    public void aCourseOnSaleLaterCountsItsStartThenItsEnd() throws Exception {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);
        server.reset();
        // With saleStart "3", the course first counts down to its sale start and then to its sale
        // end.
        server.state().getAsJsonArray("vodCourses").get(1).getAsJsonObject().addProperty("saleStart", "3");
        pullDown(list);
        waitFor(() -> screen(launcher).contains("距开售 00:00:01"));
        waitFor(() -> screen(launcher).contains("距结束 00:01:3"));
    }

    @Test
    public void aCategoryWithoutCoursesShowsTheEmptyTextAndAFailureTheReloadButton() throws Exception {
        int closedPort;
        // The port of a socket that is closed at once, so requests to it fail and the reload
        // button shows.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt("http://localhost:" + closedPort + "/");
        launch();
        View reload = launcher.findViewById(R.id.common_error_reload);
        waitFor(() -> reload.isShown());

        // After repointing to the real server, reload fills the list and hides the button.
        pointAt(server.url());
        reload.performClick();
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertFalse(reload.isShown());

        // An empty category shows the empty text and not the reload button, and none of the
        // previous category's courses.
        clickText(launcher.findViewById(R.id.vodcourse_category_list_view), "医疗卫生");
        waitFor(() -> screen(launcher).contains("暂无录播课程，敬请期待！"));
        assertFalse(reload.isShown());
        assertFalse(screen(launcher).contains("2027国考行测精讲班"));
    }

    @Test
    public void aTapOnTheEmptyPageReachesNoCourse() {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);
        clickText(launcher.findViewById(R.id.vodcourse_category_list_view), "医疗卫生");
        waitFor(() -> screen(launcher).contains("暂无录播课程，敬请期待！"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Touching the empty text starts no activity.
        touch(launcher.findViewById(R.id.common_error_text));
        settle(300);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        // Moving course 8 into category 4 with subject "41" makes it appear in the current
        // category after a pull.
        JsonObject course = server.state().getAsJsonArray("vodCourses").get(8).getAsJsonObject();
        course.addProperty("categoryid", 4);
        course.addProperty("subjectid", "41");
        pullDown(list);
        waitFor(() -> screen(launcher).contains("教师资格证综合素质"));
    }

    @Test
    public void aTappedCourseOpensItsScreenByItsFlags() {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);

        // Rows 3 and 4 open a collection screen and a seckill screen, both inside
        // BaseFrgContainerActivity.
        tapRow(3);
        BaseFrgContainerActivity collection = next(launcher, BaseFrgContainerActivity.class);
        waitFor(() -> screen(collection).contains("全程合集\n2027国考行测精讲班  ¥199\n2027国考申论精讲班  ¥299"));

        tapRow(4);
        BaseFrgContainerActivity seckill = next(launcher, BaseFrgContainerActivity.class);
        waitFor(() -> screen(seckill).contains("秒杀\n数量关系秒杀课\n¥9.9\n距结束 00:"));

        tapRow(1);
        ShadowActivity.IntentForResult buy = shadowOf(launcher).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the higher bits.
        assertEquals(10001 & 0xffff, buy.requestCode & 0xffff);
        assertEquals("r101", buy.intent.getStringExtra("rid"));
        BuyDetailsActivity details = Robolectric.buildActivity(BuyDetailsActivity.class, buy.intent).setup().get();
        waitFor(() -> screen(details).contains("课程详情\n2027国考行测精讲班\n言语理解（一）  张老师  45:10"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a tap shows the network toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(launcher).clearNextStartedActivities();
        tapRow(2);
        assertEquals("网络错误，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void searchLoadsTheNextPageAtTheListsEnd() {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);
        launcher.findViewById(R.id.top_bar_left_btn).performClick();
        VodCourseSerachActivity search = next(launcher, VodCourseSerachActivity.class);
        // Searching with an empty keyword returns the same first page of 6, and it pages to 8 the
        // same way.
        search.findViewById(R.id.search_go).performClick();
        XListView found = search.findViewById(R.id.search_result);
        waitFor(() -> found.getAdapter().getCount() == 6);
        scrollToEnd(found);
        waitFor(() -> found.getAdapter().getCount() == 8);
        assertEquals("常识判断专项课", ((Lessons) found.getAdapter().getItem(6)).title);
        scrollToEnd(found);
        waitFor(() -> true);
        assertEquals(8, found.getAdapter().getCount());
    }

    @Test
    public void theCategorySelectorSavesOnlyOnConfirm() {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);
        launcher.findViewById(R.id.vodcourse_category_setting_btn).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivityForResult().intent;
        BaseFrgContainerActivity select = Robolectric.buildActivity(BaseFrgContainerActivity.class, settings).setup().get();
        // Row 1 is toggled, but the left button closes without confirming. So the relaunched strip
        // still lists all four categories.
        shadowOf((ListView) select.findViewById(R.id.title_list)).performItemClick(1);
        select.findViewById(R.id.top_bar_left_btn).performClick();
        assertTrue(select.isFinishing());

        launch();
        waitFor(() -> strip().equals("公务员\n事业单位\n教师\n医疗卫生\n"));
    }

    @Test
    public void theTitleBarOpensSearchMyCoursesAndTheCategorySettings() {
        launch();
        waitFor(() -> list.getAdapter().getCount() == 6);

        launcher.findViewById(R.id.top_bar_left_btn).performClick();
        VodCourseSerachActivity search = next(launcher, VodCourseSerachActivity.class);
        ((EditText) search.findViewById(R.id.search_keyword)).setText("申论");
        search.findViewById(R.id.search_go).performClick();
        // The keyword "申论" filters the results. "面试" matches nothing and shows the no-result text.
        waitFor(() -> screen(search).contains("2027国考申论精讲班") && !screen(search).contains("行测精讲班"));
        ((EditText) search.findViewById(R.id.search_keyword)).setText("面试");
        search.findViewById(R.id.search_go).performClick();
        waitFor(() -> screen(search).contains("没有找到相关课程"));

        clickText(launcher.findViewById(R.id.fragment_shopping_title_bar), "我的课程");
        BaseFrgContainerActivity mine = next(launcher, BaseFrgContainerActivity.class);
        waitFor(() -> screen(mine).contains("我的课程\n2027国考行测精讲班  ¥199\n事业单位公基精讲  ¥159"));

        launcher.findViewById(R.id.vodcourse_category_setting_btn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
        // Compared in full, since the activity itself starts this request with code 10035.
        assertEquals(10035, settings.requestCode);
        BaseFrgContainerActivity select = Robolectric.buildActivity(BaseFrgContainerActivity.class, settings.intent).setup().get();
        ListView categories = select.findViewById(R.id.title_list);
        // Row 1 turns 事业单位 off, and the right button confirms with RESULT_OK.
        shadowOf(categories).performItemClick(1);
        select.findViewById(R.id.top_bar_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Once the result is handed back, the strip reloads without 事业单位.
        shadowOf(launcher).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> strip().equals("公务员\n教师\n医疗卫生\n"));
    }
}
