package com.melnono.handheld_melnono.mvpmodel.zhibo;

import java.util.List;

/** A live course: its coming broadcasts (live), its recorded lessons (lession) and its details. */
public class VideoBean {
    /**
     * Each list may be null when the backend leaves it out.
     */
    public List<LiveCourse> live;
    public List<LiveCourse> lession;
    public CourseDetail course;

    /** A broadcast or a recorded lesson of the course; duration in milliseconds. */
    public static class LiveCourse {
        public String id;
        public String title;
        public String token;
        public String imagePath;
        /**
         * Milliseconds; 90000 is a minute and a half.
         */
        public long duration;
    }

    /**
     * courseId also serves as the course id of each downloaded lesson.
     */
    public static class CourseDetail {
        public String courseId;
        public String title;
        public String imagePath;
    }
}
