/*
 * Reads the app context's display metrics afresh on each call, for the screen width in pixels and
 * for converting dp to whole pixels.
 */
package com.melnono.handheld_melnono.utils;

import android.util.DisplayMetrics;

import com.melnono.handheld_melnono.UniApplicationContext;

public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return UniApplicationContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5, which becomes 28.
        return Math.round(dp * metrics().density);
    }
}
