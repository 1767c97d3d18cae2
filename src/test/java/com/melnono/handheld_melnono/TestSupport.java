package com.melnono.handheld_melnono;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;
import com.melnono.handheld_melnono.network.RetrofitManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests share: the backend stand-in, waiting for the app's work, and reading a screen. */
public class TestSupport {

    /**
     * Kept between tests so the next backend() can destroy it.
     */
    private static ServiceController<DownloadVideoService> downloadService;
    /** The device's clock as the last test left it: a device's clock never goes back. */
    private static long deviceClock;

    /**
     * Starts (or resets) the backend stand-in and points the app's base-address setting at it, then
     * plays the rest of the host's part: the device's Wi-Fi, storage card, free space and media decoder, the
     * storage permission the user allowed, and a running DownloadVideoService that binds and receives the starts
     * the app asks for (see idle()).
     */
    public static BackendServer backend() throws Exception {
        if (downloadService != null) {
            // The last test's process ends, and with it its download service.
            downloadService.destroy();
        }
        // Moves the clock at least 1 s past where the last test stopped. Left at 5000 ms and now
        // at 3000, it advances 3000 to 6000.
        if (SystemClock.elapsedRealtime() < deviceClock + 1000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(deviceClock + 1000 - SystemClock.elapsedRealtime()));
        }
        // Started first, since the address written below comes from it.
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the app reads the new address from its first request.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(RetrofitManager.KEY_BASE_URL, server.url()).commit();
        // A connected Wi-Fi network, so the app finds itself online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The storage card counts as mounted and writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The user allowed storage when the app asked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download folder reports 1,000,000 blocks, every one free and available.
        ShadowStatFs.registerStats(MediaUtil.getDownloadDir(), 1000000, 1000000, 1000000);
        // Every media source reports 60,000 ms of length and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Only created here. Its starts come through idle() as onStartCommand calls.
        downloadService = Robolectric.buildService(DownloadVideoService.class).create();
        // Binding to DownloadVideoService gets this instance's binder, so binds and starts reach
        // one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadVideoService.class),
                downloadService.get().onBind(null));
        return server;
    }

    /**
     * Lets the main looper's clock move on as real time does between two looks at the screen, runs what
     * is due, and hands the services the starts the app asked for.
     */
    public static void idle() {
        // Each look moves looper time 10 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Remembered so the next test's backend() keeps the clock from going back.
        deviceClock = SystemClock.elapsedRealtime();
        Intent start;
        // Drained until none is left, so starts asked during a start command are handed over too.
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            downloadService.get().onStartCommand(start, 0, 0);
        }
    }

    /** Runs the main looper until the condition holds, letting background work finish meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 s limit in real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs before the first check, so work already due is done even when the condition
            // holds at once.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The real pause lets background threads, the backend among them, make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app run for the given time, as a user watching the screen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Real time: the loop takes many 10 ms looper steps while this passes.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The texts of the shown TextViews under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is left out with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Starts the activity and lets it load. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A condition true at once: a single idle() runs what the start posted.
        waitFor(() -> true);
        return activity;
    }

    /** Starts the activity that the given one asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Each call takes the intent off the queue, so the next call sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pullDown(View list) {
        // Every event shares down time t; event times step 100 ms apart.
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the list's own frame: x stays 100, y goes from 10 to 400, a 390 px
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** A finger taps the middle of the view where it shows on screen. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Top-left plus half the size gives the center: at (0,100), 720x96 gives (360,148).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent from the root, so normal dispatch runs and any view on top gets the tap first.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms from down to up, well short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list is scrolled to its last row and comes to rest there. */
    public static void scrollToEnd(ListView list) {
        // Reselects every round, since rows may arrive while waiting. The list must be its own
        // OnScrollListener, or the cast below throws. The idle state then stands for the scroll
        // coming to rest.
        waitFor(() -> {
            // The last row before the footers.
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            // Done once the last position, footers included, shows.
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks the shown TextView under the view whose text is the given one. */
    public static void clickText(View view, String text) {
        TextView found = findText(view, text);
        if (found == null) {
            fail("no \"" + text + "\" on screen");
        }
        // Clicks directly, with no touch, so even a covered view is clicked.
        found.performClick();
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals matches styled text by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first, so of two equal texts the earlier in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
