package com.melnono.handheld_melnono.business.ztk_vod.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A recorded course, its lessons and its QQ group. */
public class VodCoursePlayBean {
    public int code;
    public String message;
    public DataBean data;

    /**
     * DataBean and CourseBean are not Serializable; only a lesson can be passed on by itself.
     */
    public static class DataBean {
        public CourseBean course;
        public ArrayList<LessionBean> lession;
        public QQBean QQ;
    }

    public static class CourseBean {
        public String NetClassId;
        public String title;
        public String scaleimg;
    }

    /** The course's QQ group: the key that the QQ app joins it by. */
    public static class QQBean {
        public String AndroidFunction;
    }

    /**
     * One lesson of the course. playerType "0" plays through CC (cc_vid, cc_uid, cc_key), "1" through
     * BJY (bjyVideoId, token). status and select are the download picker's own: -2 not downloaded,
     * a CC status (100-400) or a BJY TaskStatus type.
     */
    public static class LessionBean implements Serializable {
        public String rid;
        public String Title;
        public String timeLength;
        public String teacher;
        public String playerType;
        public String cc_vid;
        public String cc_uid;
        public String cc_key;
        public String bjyVideoId;
        public String token;
        /**
         * Starts at 0, not -2, so the picker must set -2 itself for a lesson not yet downloaded.
         */
        private int status;
        private boolean select;

        public String getRid() {
            return rid;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getPlayerType() {
            return playerType;
        }

        public String getBjyVideoId() {
            return bjyVideoId;
        }

        public String getToken() {
            return token;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
