package com.melnono.handheld_melnono.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.os.SystemClock;

import com.melnono.handheld_melnono.UniApplicationContext;
import com.melnono.handheld_melnono.business.ztk_vod.download.DownloadVodInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.MediaUtil;

public class CommonUtils {
    /**
     * One timestamp shared by every caller, so a tap on one button counts against a tap on
     * another.
     */
    private static long lastClickTime;

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /** True for a second tap within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Taps at 1000 and 1400 ms give true; at 1000 and 1600 ms, false.
        boolean fast = now - lastClickTime < 500;
        // Updated even on a fast tap, so taps 400 ms apart keep returning true.
        lastClickTime = now;
        return fast;
    }

    /** The free space, in MB, where videos are downloaded to. */
    public static long getSDFreeSize() {
        // Whole MB, rounded down: 1.5 MB free gives 1. getAvailableBytes needs API 18.
        return new StatFs(MediaUtil.getDownloadDir().getPath()).getAvailableBytes() / (1024 * 1024);
    }

    /** Whether the user lets videos download over mobile data. */
    public static boolean getMobileDataSetting() {
        return SpUtils.sp().getBoolean(SpUtils.MOBILE_DATA_DOWNLOAD, false);
    }

    /** Whether the current connection is mobile data. */
    public static boolean isMobileDataConnectedForCurrent() {
        NetworkInfo info = ((ConnectivityManager) UniApplicationContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as not mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The row's file name without its extension. */
    public static String getShortFileName(DownloadVodInfo info) {
        // Removes only a final extension of 1 to 4 letters or digits: "a.tar.gz" becomes "a.tar",
        // and "v.mpeg4x" stays as is.
        return info.getFileName().replaceFirst("\\.[A-Za-z0-9]{1,4}$", "");
    }
}
