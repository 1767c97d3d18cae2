/*
 * A play-list entry with a title that can be set and read, and a status4Direct string that can
 * only be set through this class.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

/** One entry of the player's play list. */
public class CourseCategoryClass {
    private String title;
    private String status4Direct;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus4Direct(String status4Direct) {
        this.status4Direct = status4Direct;
    }
}
