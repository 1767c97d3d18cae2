/*
 * show packs the collection id and a display title into arguments and opens this fragment inside
 * BaseFrgContainerActivity. onLoadData requests that collection by its rid and lists it with
 * COURSE_LINE, the shared row format that MyPurchasedFragment also uses.
 */
package com.melnono.handheld_melnono.business.lessons;

import android.app.Activity;
import android.os.Bundle;

import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.base.TitleListFragment;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.network.RetrofitManager;

import rx.functions.Func1;

/**
 * The courses in a collection, from the backend.
 */
public class CourseCollectSubsetFragment extends TitleListFragment {

    public static void show(Activity activity, String rid, String shortTitle, String title) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        // The short title is used when it has text; a null or empty short title falls back to the
        // full title.
        args.putString("title", shortTitle == null || shortTitle.isEmpty() ? title : shortTitle);
        BaseFrgContainerActivity.newInstance(activity, CourseCollectSubsetFragment.class.getName(), args);
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected void onLoadData() {
        showList(RetrofitManager.getInstance().getService().getCourseCollection(getArguments().getString("rid")),
                COURSE_LINE, "暂无课程");
    }

    /** A course as one line: its title and price. */
    public static final Func1<VodCourseBean.ResultBean, String> COURSE_LINE = new Func1<VodCourseBean.ResultBean, String>() {
        @Override
        public String call(VodCourseBean.ResultBean course) {
            // The title and price are joined by two spaces and a yen sign; a title T with price 99
            // gives "T  ¥99".
            return course.title + "  ¥" + course.price;
        }
    };
}
