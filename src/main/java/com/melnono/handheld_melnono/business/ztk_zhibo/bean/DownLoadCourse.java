/*
 * Holds one course as it is passed between screens and as it is read back from SQLiteHelper, which
 * fills its lesson list after construction. It is Serializable, so it can travel in an Intent
 * extra.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A course whose lessons can be downloaded, with how many lessons it has in all. */
public class DownLoadCourse implements Serializable {
    private String courseID;
    private String courseName;
    private String imagePath;
    /**
     * Set once by the constructor and not derived from lessonLists, so the two counts can differ.
     */
    private int totalNum;
    private List<DownLoadLesson> lessonLists = new ArrayList<>();
    /**
     * Picker state only: SQLiteHelper neither stores nor reads it.
     */
    private boolean select;

    public DownLoadCourse(String courseID, String courseName, String imagePath, int totalNum) {
        this.courseID = courseID;
        this.courseName = courseName;
        this.imagePath = imagePath;
        this.totalNum = totalNum;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<DownLoadLesson> getLessonLists() {
        return lessonLists;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
