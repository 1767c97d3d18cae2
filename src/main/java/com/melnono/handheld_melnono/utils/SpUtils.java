/*
 * Stores and reads the recorded-course choices (category, subject and the set of unchecked
 * categories) in one private preferences file, reached through the application context on every
 * call. Writes use apply(), so the new value is seen at once in memory and is written to disk in
 * the background.
 */
package com.melnono.handheld_melnono.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnono.handheld_melnono.UniApplicationContext;

import java.util.HashSet;
import java.util.Set;

/** The app's saved choices. */
public class SpUtils {
    private static final String VOD_COURSE_EXAM = "vod_course_exam";
    private static final String VOD_COURSE_SUBJECT = "vod_course_subject";
    private static final String VOD_COURSE_UNCHECKED = "vod_course_unchecked";

    /** Whether videos may download over mobile data. */
    static final String MOBILE_DATA_DOWNLOAD = "mobile_data_download";

    /**
     * Package-visible, so other classes in this package use this same preferences file.
     */
    static SharedPreferences sp() {
        return UniApplicationContext.getContext().getSharedPreferences("melnono_sp", Context.MODE_PRIVATE);
    }

    /** The chosen category of the recorded-course tab, 0 when none was chosen. */
    public static int getVodCourseExam() {
        return sp().getInt(VOD_COURSE_EXAM, 0);
    }

    public static void setVodCourseExam(int categoryId) {
        sp().edit().putInt(VOD_COURSE_EXAM, categoryId).apply();
    }

    public static String getVodCourseSubject() {
        // Null when no subject was ever saved.
        return sp().getString(VOD_COURSE_SUBJECT, null);
    }

    public static void setVodCourseSubject(String subjectId) {
        sp().edit().putString(VOD_COURSE_SUBJECT, subjectId).apply();
    }

    public static Set<String> getVodCourseUncheckedCategories() {
        // Copies the stored set, because callers must not change the set that SharedPreferences
        // returns; the result is empty when nothing was saved.
        return new HashSet<>(sp().getStringSet(VOD_COURSE_UNCHECKED, new HashSet<String>()));
    }

    public static void setVodCourseUncheckedCategories(Set<String> categoryIds) {
        // The new set replaces the whole stored set.
        sp().edit().putStringSet(VOD_COURSE_UNCHECKED, categoryIds).apply();
    }
}
