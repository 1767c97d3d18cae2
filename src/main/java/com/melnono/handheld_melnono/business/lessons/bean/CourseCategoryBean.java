package com.melnono.handheld_melnono.business.lessons.bean;

/** An exam category with its subject; isCheck and isSelected are the app's own flags. */
public class CourseCategoryBean {
    public int categoryid;
    public String name;
    public String subjectid;
    /**
     * Both flags start out false on a new bean.
     */
    public boolean isCheck;
    public boolean isSelected;
}
