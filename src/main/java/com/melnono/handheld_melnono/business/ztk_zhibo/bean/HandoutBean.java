package com.melnono.handheld_melnono.business.ztk_zhibo.bean;

/** A course's handout. */
public class HandoutBean {
    /**
     * A public field with no accessors; it is read and written directly.
     */
    public String title;
}
