/*
 * Holds the exam category list in one shared instance and keeps each category's isCheck in step
 * with a saved set of unchecked category ids. Loading a list applies the saved set, and each user
 * toggle updates both the bean and the saved set.
 */
package com.melnono.handheld_melnono.datacache;

import com.melnono.handheld_melnono.business.lessons.bean.CourseCategoryBean;
import com.melnono.handheld_melnono.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the exam categories and which of them the user checked; the unchecked ones are saved, so a
 * choice survives a restart and every category starts checked.
 */
public class SignUpTypeDataCache {
    private static final SignUpTypeDataCache instance = new SignUpTypeDataCache();
    private List<CourseCategoryBean> vodCourseCategoryList = new ArrayList<>();

    public static SignUpTypeDataCache getInstance() {
        return instance;
    }

    public void setVodCourseCategoryList(List<CourseCategoryBean> list) {
        // A null list becomes an empty one. A given list is kept itself, so its own beans are the
        // ones marked.
        vodCourseCategoryList = list == null ? new ArrayList<CourseCategoryBean>() : list;
        Set<String> unchecked = SpUtils.getVodCourseUncheckedCategories();
        for (CourseCategoryBean bean : vodCourseCategoryList) {
            // Ids are compared as strings: with the saved set {"3"}, category 3 is unchecked and
            // every other one is checked.
            bean.isCheck = !unchecked.contains(String.valueOf(bean.categoryid));
        }
    }

    public List<CourseCategoryBean> getVodCourseCategoryList() {
        return vodCourseCategoryList;
    }

    public void setVodCourseCategoryChecked(CourseCategoryBean bean, boolean checked) {
        // The bean is marked first, then the saved set is read, changed by this one id and written
        // back.
        bean.isCheck = checked;
        Set<String> unchecked = SpUtils.getVodCourseUncheckedCategories();
        if (checked) {
            unchecked.remove(String.valueOf(bean.categoryid));
        } else {
            unchecked.add(String.valueOf(bean.categoryid));
        }
        SpUtils.setVodCourseUncheckedCategories(unchecked);
    }
}
