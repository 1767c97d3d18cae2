package com.melnono.handheld_melnono.utils;

import android.os.SystemClock;

public class CommonUtils {
    private static long lastClickTime;

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /** True for a second tap within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
