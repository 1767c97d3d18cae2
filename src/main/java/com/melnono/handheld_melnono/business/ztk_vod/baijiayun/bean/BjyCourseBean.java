/*
 * Holds a course's id, title, image and rid plus a select flag; all fields are public and most
 * also have a getter and setter. rid has only a setter here, so reading it goes through the field
 * itself.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean;

/** The course of a BJY download, kept as JSON in the task's extra info. */
public class BjyCourseBean {
    public String classid;
    public String classTitle;
    public String classScaleimg;
    public String rid;
    public boolean select;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getClassScaleimg() {
        return classScaleimg;
    }

    public void setClassScaleimg(String classScaleimg) {
        this.classScaleimg = classScaleimg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
