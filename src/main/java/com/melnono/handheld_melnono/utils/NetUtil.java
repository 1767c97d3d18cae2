/*
 * Reports whether the device has an active network that is connected, by asking the system
 * connectivity service through the app context.
 */
package com.melnono.handheld_melnono.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnono.handheld_melnono.UniApplicationContext;

public class NetUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) UniApplicationContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
