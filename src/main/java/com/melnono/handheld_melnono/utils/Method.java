package com.melnono.handheld_melnono.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.melnono.handheld_melnono.UniApplicationContext;

import java.util.List;

public class Method {

    /** True when the activity is gone or on its way out, so no new screen should be opened from it. */
    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished, so callers need no null check of their own.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The number in the text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
            // "  42 " gives 42. Null, "4.2" and out-of-range numbers all throw and give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Equal texts, where two nulls are equal too. */
    public static boolean isEqualString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Runs the task on the activity's UI thread, unless the activity is gone. */
    public static void runOnUiThread(Activity activity, Runnable task) {
        // A gone activity drops the task silently; it never runs later.
        if (!isActivityFinished(activity)) {
            activity.runOnUiThread(task);
        }
    }

    /** Asks the QQ app to join the group with the key; false, with a toast, when no app can. */
    public static boolean joinQQGroup(String key) {
        // The inner url is encoded whole, so it travels as one query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key)));
        // Needed because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UniApplicationContext.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
