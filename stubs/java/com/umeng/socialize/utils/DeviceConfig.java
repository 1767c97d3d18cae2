/*
 * Stand-in for the Umeng share SDK's device configuration: only the application context it holds.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
