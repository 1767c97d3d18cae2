package com.melnono.handheld_melnono.business.me.bean;

/** The answer to one page of the points history. */
public class IntegrationDetailBean {
    public int code;
    public String message;
    /**
     * Carries the page's rows and whether another page follows.
     */
    public IntegrationDetailData data;
}
