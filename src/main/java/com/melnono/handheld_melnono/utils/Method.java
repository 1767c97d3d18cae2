package com.melnono.handheld_melnono.utils;

import android.app.Activity;

import java.util.List;

public class Method {

    /** True when the activity is gone or on its way out, so no new screen should be opened from it. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The number in the text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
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
}
