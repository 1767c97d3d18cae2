/*
 * Holds a CC lesson's name, play time, API key, user id, video id, category name and sort order in
 * private fields. The accessors are uneven: playtime can be set but not read here, while vc_name
 * and sort can be read but have no setter in this class. So an instance filled through its setters
 * returns null and 0 for those two.
 */
package com.melnono.handheld_melnono.business.ztk_vod.bean;

/** A CC lesson as the download picker hands it to the downloader. */
public class RecordCourseDetailBean {
    private String voname;
    private String playtime;
    private String api_key;
    private String cc_uid;
    private String vodid;
    private String vc_name;
    private int sort;

    public String getVoname() {
        return voname;
    }

    public void setVoname(String voname) {
        this.voname = voname;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getCc_uid() {
        return cc_uid;
    }

    public void setCc_uid(String cc_uid) {
        this.cc_uid = cc_uid;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getVc_name() {
        return vc_name;
    }

    public int getSort() {
        return sort;
    }
}
