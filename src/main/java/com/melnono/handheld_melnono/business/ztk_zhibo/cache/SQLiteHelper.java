/*
 * Stores download records in two tables, course and lesson, linked by course_id, through one
 * helper kept per application context. The picker writes a course with its chosen lessons through
 * saveCourse. The download side updates status, progress, size and path by download_id. The manage
 * screens read courses back with all their lessons, or delete lessons by id or by state. Every
 * public method is synchronized on the single instance. All reads go through courses() and
 * lessons(), which build SQL from a condition string and ordered positional arguments.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnono.handheld_melnono.UniApplicationContext;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadCourse;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.DownLoadLesson;
import com.melnono.handheld_melnono.mvpmodel.DownLoadStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded courses and their lessons, in an SQLite database of the running application. The
 * boolean of the course queries tells live broadcasts (true) from recorded lessons (false).
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * This column order is the cursor index order used in lessons(), from 0 for download_id to 10
     * for play_duration, so adding or moving a column means changing both places.
     */
    private static final String LESSON_COLUMNS = "l.download_id, l.course_id, l.subject_name, l.image_path, "
            + "l.video_token, l.duration, l.down_status, l.progress, l.space, l.play_path, l.play_duration";
    private static SQLiteHelper instance;
    private final Context context;

    public static synchronized SQLiteHelper getInstance() {
        Context context = UniApplicationContext.getContext();
        // A new helper is made whenever the application context differs from the one the current
        // helper was built with.
        if (instance == null || instance.context != context) {
            instance = new SQLiteHelper(context);
        }
        return instance;
    }

    private SQLiteHelper(Context context) {
        super(context, "download.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_live holds 1 or 0, the value every course query filters on.
        db.execSQL("CREATE TABLE course (course_id TEXT PRIMARY KEY, course_name TEXT, image_path TEXT, "
                + "total_num INTEGER, is_live INTEGER)");
        db.execSQL("CREATE TABLE lesson (download_id TEXT PRIMARY KEY, course_id TEXT, subject_name TEXT, "
                + "image_path TEXT, video_token TEXT, duration INTEGER, down_status INTEGER, progress INTEGER, "
                + "space INTEGER, play_path TEXT, play_duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the course, and the given lessons of it that are not kept yet. */
    public synchronized void saveCourse(DownLoadCourse course, List<DownLoadLesson> lessons, boolean isLive) {
        ContentValues values = new ContentValues();
        values.put("course_id", course.getCourseID());
        values.put("course_name", course.getCourseName());
        values.put("image_path", course.getImagePath());
        values.put("total_num", course.getTotalNum());
        values.put("is_live", isLive ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        // REPLACE deletes the old course row and inserts a new one. Saving an existing course
        // therefore refreshes its name, image, total and live flag, and gives it a new rowid,
        // which can move it later in the order courses() returns.
        db.insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        for (DownLoadLesson lesson : lessons) {
            ContentValues row = new ContentValues();
            row.put("download_id", lesson.getDownloadID());
            row.put("course_id", course.getCourseID());
            row.put("subject_name", lesson.getSubjectName());
            row.put("image_path", lesson.getImagePath());
            row.put("video_token", lesson.getVideoToken());
            row.put("duration", lesson.getDuration());
            row.put("down_status", lesson.getDownStatus());
            // New rows start at progress 0 and size 0; play_path and play_duration stay NULL until
            // updateLesson and updatePlayDuration write them.
            row.put("progress", 0);
            row.put("space", 0);
            // IGNORE keeps an existing lesson row as it is, so re-saving a course does not reset
            // the status or progress of lessons already downloading.
            db.insertWithOnConflict("lesson", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** The kept lesson with that download id, or null. */
    public synchronized DownLoadLesson getLesson(String downloadId) {
        List<DownLoadLesson> lessons = lessons("WHERE l.download_id = ?", downloadId);
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    /** Writes the lesson's progress, size and file. */
    public synchronized void updateLesson(DownLoadLesson lesson) {
        ContentValues values = new ContentValues();
        values.put("progress", lesson.getDownloadProgress());
        values.put("space", lesson.getSpace());
        values.put("play_path", lesson.getPlayPath());
        // Status is left alone here; updateStatus writes it separately.
        getWritableDatabase().update("lesson", values, "download_id = ?", new String[]{lesson.getDownloadID()});
    }

    public synchronized void updateStatus(String downloadId, int status) {
        ContentValues values = new ContentValues();
        values.put("down_status", status);
        getWritableDatabase().update("lesson", values, "download_id = ?", new String[]{downloadId});
    }

    /** Keeps how far the lesson played from that file was watched. */
    public synchronized void updatePlayDuration(String playPath, long playDuration) {
        ContentValues values = new ContentValues();
        values.put("play_duration", playDuration);
        // Every lesson with that play_path gets the value. A NULL play_path never equals the
        // argument, so lessons without a file are not touched.
        getWritableDatabase().update("lesson", values, "play_path = ?", new String[]{playPath});
    }

    /** Removes the lesson, and its course once that has no lessons left. */
    public synchronized void deleteLesson(DownLoadLesson lesson) {
        SQLiteDatabase db = getWritableDatabase();
        // The lesson delete must come first. The NOT EXISTS check below then sees only the
        // remaining lessons, and removes the course only when the deleted lesson was its last.
        db.delete("lesson", "download_id = ?", new String[]{lesson.getDownloadID()});
        db.delete("course", "course_id = ? AND NOT EXISTS (SELECT 1 FROM lesson WHERE lesson.course_id = ?)",
                new String[]{lesson.getCourseID(), lesson.getCourseID()});
    }

    /** Removes the course's lessons in that state, and the course once it has none left. */
    public synchronized void deleteCourse(String courseId, String status, boolean isLive) {
        SQLiteDatabase db = getWritableDatabase();
        // Lessons in other states stay, and then the course stays too. The course is also kept
        // when its is_live differs from the one given.
        db.delete("lesson", "course_id = ? AND down_status = ?", new String[]{courseId, status});
        db.delete("course", "course_id = ? AND is_live = ? AND NOT EXISTS (SELECT 1 FROM lesson WHERE lesson.course_id = ?)",
                new String[]{courseId, isLive ? "1" : "0", courseId});
    }

    /** The courses with at least one finished lesson, each with all its lessons. */
    public synchronized List<DownLoadCourse> getAllFinishedCourses(boolean isLive) {
        // The condition is appended after "c.is_live = ?", so its status argument becomes the
        // second parameter, after the live flag that courses() puts first.
        return courses("AND EXISTS (SELECT 1 FROM lesson WHERE lesson.course_id = c.course_id AND lesson.down_status = ?)",
                isLive, String.valueOf(DownLoadStatusEnum.FINISHED.getValue()));
    }

    /** Every course, with its lessons. */
    public synchronized List<DownLoadCourse> getCourses(boolean isLive) {
        return courses("", isLive);
    }

    /** The lessons of recorded courses that have not finished downloading. */
    public synchronized List<DownLoadLesson> getUnFinishedRecordCourseWare() {
        // The condition begins with a JOIN, which works because lessons() places it directly after
        // "FROM lesson l".
        return lessons("JOIN course c ON c.course_id = l.course_id WHERE c.is_live = 0 AND l.down_status != ?",
                String.valueOf(DownLoadStatusEnum.FINISHED.getValue()));
    }

    /** The course's lessons in that state; never null. */
    public synchronized List<DownLoadLesson> getLessonsByStatus(String courseId, String status) {
        return lessons("WHERE l.course_id = ? AND l.down_status = ?", courseId, status);
    }

    private List<DownLoadCourse> courses(String condition, boolean isLive, String... args) {
        List<DownLoadCourse> courses = new ArrayList<>();
        // Parameter order follows the SQL text: the live flag first, then the condition's
        // arguments. For example, getAllFinishedCourses(true) passes {"1", the FINISHED value as
        // text}.
        String[] params = new String[args.length + 1];
        params[0] = isLive ? "1" : "0";
        System.arraycopy(args, 0, params, 1, args.length);
        // Ordering by rowid returns courses in the order their rows were inserted; the cursor is
        // closed by try-with-resources.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT c.course_id, c.course_name, c.image_path, c.total_num "
                + "FROM course c WHERE c.is_live = ? " + condition + " ORDER BY c.rowid", params)) {
            while (cursor.moveToNext()) {
                DownLoadCourse course = new DownLoadCourse(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3));
                // Runs one extra lesson query per course while this cursor is still open. Every
                // lesson of the course is loaded, whatever condition selected the course.
                course.getLessonLists().addAll(lessons("WHERE l.course_id = ?", course.getCourseID()));
                courses.add(course);
            }
        }
        return courses;
    }

    private List<DownLoadLesson> lessons(String condition, String... args) {
        List<DownLoadLesson> lessons = new ArrayList<>();
        // Rows come back in insertion order, and the cursor is closed by try-with-resources even
        // when mapping a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + LESSON_COLUMNS + " FROM lesson l " + condition
                + " ORDER BY l.rowid", args)) {
            while (cursor.moveToNext()) {
                DownLoadLesson lesson = new DownLoadLesson(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5));
                lesson.setDownStatus(cursor.getInt(6));
                lesson.setDownloadProgress(cursor.getInt(7));
                lesson.setSpace(cursor.getLong(8));
                lesson.setPlayPath(cursor.getString(9));
                lesson.setPlay_duration(cursor.getLong(10));
                lessons.add(lesson);
            }
        }
        return lessons;
    }
}
