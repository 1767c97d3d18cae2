/*
 * Drives the launcher's essay tab in Robolectric against the BackendServer from backend(). setUp
 * builds MainActivity through setup() and clicks the essay tab, and each test clicks one row and
 * reads the screen text of the activity it starts. The download, collection and check-count rows
 * go through openRow, which returns a BaseFrgContainerActivity. The feedback row starts
 * FeedbackActivity, and server.state() is read afterwards to see what the app posted.
 */
package com.melnono.handheld_melnono.business.essay;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melnono.handheld_melnono.MainActivity;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.business.essay.mainfragment.fragment_more.DownLoadEssay;
import com.melnono.handheld_melnono.business.me.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** The launcher's essay tab and the four screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MoreExamEssayTest {
    private BackendServer server;
    private MainActivity launcher;

    @Before
    public void setUp() throws Exception {
        server = backend();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.main_tab_essay).performClick();
    }

    /**
     * Clicks a row on the launcher and returns the BaseFrgContainerActivity it started via next().
     * The waitFor with an always-true condition comes before the click. The download test calls
     * this twice for the same row, so each call must yield a newly started screen.
     */
    private BaseFrgContainerActivity openRow(int rowId) {
        waitFor(() -> true);
        launcher.findViewById(rowId).performClick();
        return next(launcher, BaseFrgContainerActivity.class);
    }

    @Test
    public void launcherShowsTheEssayTabWithItsFourRows() {
        String screen = screen(launcher);
        // The title and the row labels come first in layout order, followed by a second 申论 entry.
        // The message argument prints the whole screen text when the check fails.
        assertTrue(screen, screen.startsWith("申论\n下载管理\n收藏\n批改次数\n意见反馈\n录播\n申论"));
        assertTrue(launcher.findViewById(R.id.main_tab_essay).isSelected());
    }

    @Test
    public void downloadRowListsTheDownloadedEssayFiles() throws Exception {
        assertTrue(screen(openRow(R.id.rl_download_manager)).contains("暂无下载的申论"));

        // mkdirs must return true, so the download directory cannot exist at test start. The
        // second openRow builds a new screen that must list the created PDF and drop the empty
        // message.
        File dir = DownLoadEssay.getDownloadDir(launcher);
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "2026国考申论.pdf").createNewFile());
        BaseFrgContainerActivity screen = openRow(R.id.rl_download_manager);
        waitFor(() -> screen(screen).contains("2026国考申论.pdf"));
        assertFalse(screen(screen).contains("暂无下载的申论"));
    }

    @Test
    public void collectionRowListsTheCollectedEssaysFromTheBackend() {
        BaseFrgContainerActivity screen = openRow(R.id.rl_collection_folder);
        waitFor(() -> screen(screen).contains("2026年国考申论副省级卷\n2025年省考申论A卷"));
        assertTrue(screen(screen).startsWith("返回\n收藏\n"));
    }

    @Test
    public void checkCountRowShowsTheUsersCounts() {
        BaseFrgContainerActivity screen = openRow(R.id.rl_check_count);
        waitFor(() -> screen(screen).contains("单题批改：剩余3次\n套题批改：剩余1次"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        launcher.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = next(launcher, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.feedback_content);

        // Text of only spaces counts as empty: the toast appears and the server's feedback array
        // keeps 0 entries.
        content.setText("  ");
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().getAsJsonArray("feedback").size());

        content.setText("视频下载很方便");
        feedback.findViewById(R.id.feedback_send).performClick();
        // After a send that succeeds, the screen finishes and the text is stored as feedback entry
        // 0.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("视频下载很方便", server.state().getAsJsonArray("feedback").get(0).getAsString());
    }

    @Test
    public void aRowClickedWhileTheLauncherFinishesOpensNothing() {
        // Once finish() has run, a row click must leave no started activity on the launcher's
        // shadow.
        launcher.finish();
        launcher.findViewById(R.id.rl_check_count).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void backOnTheLauncherReleasesTheTabAndFinishes() {
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }
}
