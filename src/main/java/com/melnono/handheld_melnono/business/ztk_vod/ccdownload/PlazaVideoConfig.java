package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

import java.util.List;

/** What the video player shares with the screens that open it. */
public class PlazaVideoConfig {
    /** The play list of the player, set before it is opened. */
    public static List<CourseCategoryClass> commom_play_data;
}
