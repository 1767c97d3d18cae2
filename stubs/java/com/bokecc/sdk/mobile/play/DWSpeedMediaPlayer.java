/*
 * Stand-in for the CC video SDK: only the definition constant that downloads are set to.
 */
package com.bokecc.sdk.mobile.play;

public class DWSpeedMediaPlayer {
    public static final int HIGH_DEFINITION = 20;
}
