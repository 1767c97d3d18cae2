package com.melnono.handheld_melnono.business.ztk_vod.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A recorded course and its lessons. */
public class VodCoursePlayBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public CourseBean course;
        public ArrayList<LessionBean> lession;
    }

    public static class CourseBean {
        public String NetClassId;
        public String title;
        public String scaleimg;
    }

    /** One lesson of the course. */
    public static class LessionBean implements Serializable {
        public String rid;
        public String Title;
        public String timeLength;
        public String teacher;

        public String getTeacher() {
            return teacher;
        }
    }
}
