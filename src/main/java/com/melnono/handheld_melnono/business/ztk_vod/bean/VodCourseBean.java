/*
 * Maps one page of the course-search answer and turns each course into a Lessons object, the type
 * the course lists display.
 */
package com.melnono.handheld_melnono.business.ztk_vod.bean;

import com.melnono.handheld_melnono.business.lessons.bean.Lessons;

import java.util.ArrayList;

/** A page of recorded courses; next is 1 while another page follows. */
public class VodCourseBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<ResultBean> result;
        public int next;
    }

    /** A course as the backend sends it. */
    public static class ResultBean {
        public String rid;
        public String NetClassId;
        public String title;
        public String ShortTitle;
        public String price;
        public int isCollect;
        public int isSeckill;
        public String saleStart;
        public String saleEnd;
    }

    /**
     * Copies the nine fields one to one by name; every other field of Lessons keeps what a new
     * Lessons holds. bean must not be null.
     */
    public static Lessons convertToLessons(ResultBean bean) {
        Lessons lessons = new Lessons();
        lessons.rid = bean.rid;
        lessons.NetClassId = bean.NetClassId;
        lessons.title = bean.title;
        lessons.ShortTitle = bean.ShortTitle;
        lessons.price = bean.price;
        lessons.isCollect = bean.isCollect;
        lessons.isSeckill = bean.isSeckill;
        lessons.saleStart = bean.saleStart;
        lessons.saleEnd = bean.saleEnd;
        return lessons;
    }
}
