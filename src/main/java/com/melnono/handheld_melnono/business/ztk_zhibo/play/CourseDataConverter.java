package com.melnono.handheld_melnono.business.ztk_zhibo.play;

import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.mvpmodel.zhibo.VideoBean;

import java.util.List;

public class CourseDataConverter {

    /**
     * The course with the lessons that can be downloaded: those of all after the first liveCount, which
     * are broadcasts still to come. The course's total counts them all.
     */
    public static DownLoadCourse convertVideoInfoListToDownCourse(VideoBean.CourseDetail detail, int liveCount,
                                                                  List<VideoBean.LiveCourse> all) {
        if (detail == null) {
            return null;
        }
        // The total counts every entry in all, including the first liveCount.
        DownLoadCourse course = new DownLoadCourse(detail.courseId, detail.title, detail.imagePath, all.size());
        // Example: 10 entries with liveCount 3 give 7 lessons and a total of 10. A liveCount at or
        // above all.size() gives no lessons.
        for (int i = liveCount; i < all.size(); i++) {
            VideoBean.LiveCourse lesson = all.get(i);
            course.getLessonLists().add(new DownLoadLesson(lesson.id, detail.courseId, lesson.title,
                    lesson.imagePath, lesson.token, lesson.duration));
        }
        return course;
    }
}
