/*
 * Writes Android log lines: info under the fixed tag, debug under a tag the caller gives.
 */
package com.melnono.handheld_melnono.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "melnono";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
