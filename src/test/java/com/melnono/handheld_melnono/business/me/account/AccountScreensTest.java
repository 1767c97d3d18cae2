/*
 * Tests the points history, voucher list, invalid-voucher and voucher exchange screens in
 * Robolectric against the BackendServer from backend(). Tests edit its JSON state between actions
 * to change what the next request returns. Screens are opened with open() and followed through the
 * shadows' started-activity records, while pullDown and scrollToEnd trigger refresh and paging.
 * Two tests break requests, once by clearing the active network and once by pointing the stored
 * base URL at a closed port, to check that the refresh header clears either way.
 */
package com.melnono.handheld_melnono.business.me.account;

import static com.melnono.handheld_melnono.TestSupport.backend;
import static com.melnono.handheld_melnono.TestSupport.next;
import static com.melnono.handheld_melnono.TestSupport.open;
import static com.melnono.handheld_melnono.TestSupport.pullDown;
import static com.melnono.handheld_melnono.TestSupport.screen;
import static com.melnono.handheld_melnono.TestSupport.scrollToEnd;
import static com.melnono.handheld_melnono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.me.adapter.AddVoucherAdapter;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.PoundInfoBean;
import com.melnono.handheld_melnono.network.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import backend.BackendServer;
import cn.xiaoneng.xpush.XPush;

/** The points and voucher screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    /**
     * Clicks the right end of the title bar, takes the latest dialog, and checks its positive
     * button label and the URL last loaded by the first WebView inside its window. Each caller
     * passes the exact URL its own screen should load.
     */
    private static void assertRulesDialogShows(Activity activity, String url) {
        activity.findViewById(R.id.rl_right_top_bar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(url, shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the view itself when it is a WebView, else the first match
     * among its children in index order. It returns null when nothing matches; a view that is not
     * a ViewGroup skips the loop at once.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pointsScreenShowsTheBalanceLoadsTheNextPageAtTheEndAndARefreshReloadsTheFirstPage() {
        MyIntegrationActivity points = open(MyIntegrationActivity.class, null);
        ListView list = points.findViewById(R.id.rlv_detail_record);
        // The first page holds 12 rows. A scroll to the end loads a second page of 2, making 14,
        // and a further scroll finds nothing and shows the no-more toast.
        waitFor(() -> screen(points).contains("积分余额：260"));
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertTrue(screen(points).contains("每日签到\n2026-11-28\n+5"));

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
        scrollToEnd(list);
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(points).contains("每日签到\n2026-11-10\n+5\n完成练习\n2026-11-08\n+10\n注册赠送\n2026-11-06\n+100"));

        // Renaming the first server entry shows whether the pull-down really reloads. The list is
        // first scrolled up by one height at a time until row 0 is visible, and afterwards the
        // count is back to the first page's 12.
        server.state().getAsJsonArray("pointsHistory").get(0).getAsJsonObject().addProperty("Reason", "每日打卡");
        waitFor(() -> {
            list.scrollListBy(-list.getHeight());
            return list.getFirstVisiblePosition() == 0;
        });
        pullDown(list);
        waitFor(() -> screen(points).contains("每日打卡\n2026-11-28\n+5"));
        assertEquals(12, list.getAdapter().getCount());
        assertFalse(screen(points).contains("正在刷新..."));
        assertRulesDialogShows(points, "https://api.example/v3/h5/dialog_point.shtml");
        points.findViewById(R.id.rl_left_top_bar).performClick();
        assertTrue(points.isFinishing());
    }

    @Test
    public void anEmptyPointsHistoryShowsTheToast() {
        // Replacing pointsHistory with an empty array makes the first page empty, which must raise
        // the toast instead of showing rows.
        server.state().add("pointsHistory", new JsonArray());
        MyIntegrationActivity points = open(MyIntegrationActivity.class, null);
        waitFor(() -> "暂时没有积分明细".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void voucherScreenListsUsableVouchersReloadsAndOpensInvalidAndAdd() {
        VoucherActivity vouchers = open(VoucherActivity.class, null);
        waitFor(() -> screen(vouchers).contains("¥20 代金券\n有效期至 2099-12-31\n100积分\n¥50 代金券"));
        // The ¥10 voucher is absent at first. Once the third server voucher's EndDate becomes
        // 2099-01-01, a pull-down must show it.
        assertFalse(screen(vouchers).contains("¥10 代金券"));
        View foot = vouchers.findViewById(R.id.tv_foot);
        assertEquals(View.VISIBLE, foot.getVisibility());

        server.state().getAsJsonArray("userVouchers").get(2).getAsJsonObject().addProperty("EndDate", "2099-01-01");
        pullDown(vouchers.findViewById(R.id.rlv_voucher));
        waitFor(() -> screen(vouchers).contains("¥10 代金券"));

        // Moving the first voucher's EndDate into the past before opening the invalid screen makes
        // the ¥20 voucher appear there with that date.
        server.state().getAsJsonArray("userVouchers").get(0).getAsJsonObject().addProperty("EndDate", "2021-01-01");
        foot.performClick();
        InvalidVoucherActivity invalid = next(vouchers, InvalidVoucherActivity.class);
        waitFor(() -> screen(invalid).contains("已失效的代金券\n¥20 代金券\n有效期至 2021-01-01"));

        // The add button starts its screen for a result with request code 1.
        waitFor(() -> true);
        vouchers.findViewById(R.id.btn_voucher_add).performClick();
        assertEquals(1, shadowOf(vouchers).getNextStartedActivityForResult().requestCode);
        assertRulesDialogShows(vouchers, "https://api.exam.example/v3/h5/dialog_voucher.shtml");
    }

    @Test
    public void aVoucherWithinTheOrderAmountIsChosenAndOneOverItIsRefused() {
        // A plain activity stands in as the caller: newInstance(confirmOrder, 5, 30f) starts
        // VoucherActivity for a result, and that recorded intent opens the voucher screen.
        Activity confirmOrder = Robolectric.buildActivity(Activity.class).setup().get();
        VoucherActivity.newInstance(confirmOrder, 5, 30f);
        Intent order = shadowOf(confirmOrder).getNextStartedActivityForResult().intent;
        VoucherActivity vouchers = open(VoucherActivity.class, order);
        ListView list = vouchers.findViewById(R.id.rlv_voucher);
        waitFor(() -> list.getAdapter().getCount() == 4);

        // Row 2 is refused with a toast and the screen stays open. Row 1 finishes with RESULT_OK
        // and a pound_info extra matching server voucher U1: quota 20, 100 points and end date
        // 2099-12-31.
        shadowOf(list).performItemClick(2);
        assertEquals("不满足使用条件", ShadowToast.getTextOfLatestToast());
        assertFalse(vouchers.isFinishing());

        shadowOf(list).performItemClick(1);
        assertTrue(vouchers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vouchers).getResultCode());
        PoundInfoBean chosen = (PoundInfoBean) shadowOf(vouchers).getResultIntent().getSerializableExtra("pound_info");
        assertEquals("U1", chosen.ID);
        assertEquals("20", chosen.quota);
        assertEquals(100, chosen.voucherPoint);
        assertEquals("2099-12-31", chosen.EndDate);
    }

    @Test
    public void anExchangeMovesThePointsAndTheVoucherListReloadsOnResult10000() {
        VoucherActivity vouchers = open(VoucherActivity.class, null);
        vouchers.findViewById(R.id.btn_voucher_add).performClick();
        Intent addIntent = shadowOf(vouchers).getNextStartedActivityForResult().intent;
        AddVoucherActivity add = open(AddVoucherActivity.class, addIntent);
        ListView offers = add.findViewById(R.id.rlv_voucher_exchange);
        // The screen waits for both the balance and all 5 offers. Exchanging the offer at child 2
        // takes the balance from 260 to 60, a cost of 200, and sets the result code to
        // RESULT_VOUCHER_ADDED.
        waitFor(() -> screen(add).contains("我的积分：260") && offers.getAdapter().getCount() == 5);
        assertTrue(screen(add).contains("¥50 代金券\n所需积分：200，有效期60天\n兑换"));

        offers.getChildAt(2).findViewById(R.id.btn_voucher_exchange).performClick();
        waitFor(() -> screen(add).contains("我的积分：60"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AddVoucherAdapter.RESULT_VOUCHER_ADDED, shadowOf(add).getResultCode());

        // The offer at child 3 is refused with 积分不足, and the server's points stay at 60.
        offers.getChildAt(3).findViewById(R.id.btn_voucher_exchange).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, server.state().get("points").getAsInt());

        // Passing the add screen's result code back through the voucher screen's shadow must
        // reload the list to 5 rows and set the voucher screen's own result to RESULT_OK.
        shadowOf(vouchers).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(() -> ((ListView) vouchers.findViewById(R.id.rlv_voucher)).getAdapter().getCount() == 5);
        assertEquals(Activity.RESULT_OK, shadowOf(vouchers).getResultCode());
    }

    @Test
    public void aRefreshWithoutNetworkShowsTheToastAndClearsTheHeader() {
        MyIntegrationActivity points = open(MyIntegrationActivity.class, null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull-down shows the toast at once, XPush.isConnected reads
        // false and the refresh header text is gone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullDown(points.findViewById(R.id.rlv_detail_record));
        assertEquals("网络错误，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(XPush.isConnected);
        assertFalse(screen(points).contains("正在刷新..."));
    }

    @Test
    public void aFailedRequestClearsTheRefreshHeader() throws Exception {
        VoucherActivity vouchers = open(VoucherActivity.class, null);
        waitFor(() -> screen(vouchers).contains("¥20 代金券"));
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        // Requests to the base URL stored under KEY_BASE_URL therefore fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(vouchers).edit()
                .putString(RetrofitManager.KEY_BASE_URL, "http://localhost:" + closedPort + "/").commit();
        pullDown(vouchers.findViewById(R.id.rlv_voucher));
        // The header shows while the request is pending and must clear after it fails. The earlier
        // rows stay, and XPush.isConnected reads true.
        assertTrue(screen(vouchers).contains("正在刷新..."));
        waitFor(() -> !screen(vouchers).contains("正在刷新..."));
        assertTrue(XPush.isConnected);
        assertTrue(screen(vouchers).contains("¥20 代金券"));
    }
}
