/*
 * Stand-in for the BJY player's helpers: a time in seconds as text.
 */
package com.baijiahulian.player.utils;

import java.util.Locale;

public class Utils {

    public static String formatDuration(int seconds) {
        return formatDuration(seconds, seconds >= 3600);
    }

    /** "mm:ss", or "hh:mm:ss" when hours are asked for. */
    public static String formatDuration(int seconds, boolean withHours) {
        if (withHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
