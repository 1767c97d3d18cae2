/*
 * newInstance stores the course type in the arguments, and onLoadData passes that type to the
 * purchased-courses request. Each course is listed with the same title-and-price line as
 * CourseCollectSubsetFragment.
 */
package com.melnono.handheld_melnono.business.lessons;

import android.os.Bundle;

import com.melnono.handheld_melnono.base.TitleListFragment;
import com.melnono.handheld_melnono.network.RetrofitManager;

/**
 * The user's purchased courses of one type (2: recorded courses), from the backend.
 */
public class MyPurchasedFragment extends TitleListFragment {

    public static MyPurchasedFragment newInstance(int type) {
        MyPurchasedFragment fragment = new MyPurchasedFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "我的课程";
    }

    @Override
    protected void onLoadData() {
        // Arguments must come from newInstance; without them getArguments() is null here.
        showList(RetrofitManager.getInstance().getService().getPurchasedCourses(getArguments().getInt("type")),
                CourseCollectSubsetFragment.COURSE_LINE, "暂无已购课程");
    }
}
