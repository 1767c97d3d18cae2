/*
 * Fetches one course by the "rid" argument and shows it as three rows: the "title" argument, the
 * price, and the sale text. It then starts a per-second timer that counts the sale start down to
 * zero, then the sale end, and redraws the rows on each tick. Both the request and the timer go
 * into compositeSubscription, which onDestroy unsubscribes.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.pay;

import android.os.Bundle;

import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.base.TitleListFragment;
import com.melnono.handheld_melnono.business.lessons.adapter.NewShoppingAdapter;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A seckill course: its title, price and sale countdown, ticking each second.
 */
public class SecKillFragment extends TitleListFragment {
    private Lessons course;

    /**
     * Builds the bundle a caller sets as this fragment's arguments; "rid" and "title" are the keys
     * read below.
     */
    public static Bundle getArgs(String rid, String title, boolean isLive) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("title", title);
        args.putBoolean("isLive", isLive);
        return args;
    }

    @Override
    protected String getTitle() {
        return "秒杀";
    }

    @Override
    protected void onLoadData() {
        // The request runs on an IO thread, and its result arrives on the main thread, where
        // showItems is called.
        compositeSubscription.add(RetrofitManager.getInstance().getService().getVodCourse(getArguments().getString("rid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponseModel<VodCourseBean.ResultBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showItems(new ArrayList<String>(), "网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(BaseResponseModel<VodCourseBean.ResultBean> model) {
                        // A failed code or a missing body shows no rows and the server's message
                        // instead.
                        if (model.code != DataController.SUCCESS || model.data == null) {
                            showItems(new ArrayList<String>(), model.message);
                            return;
                        }
                        course = VodCourseBean.convertToLessons(model.data);
                        course.lSaleStart = Method.parseInt(course.saleStart);
                        course.lSaleEnd = Method.parseInt(course.saleEnd);
                        showCourse();
                        // The countdown starts only after a course has arrived, so course is never
                        // null inside the tick.
                        startCountDown();
                    }
                }));
    }

    private void startCountDown() {
        // interval emits on RxJava's computation scheduler by default; observeOn moves each tick
        // to the main thread before the fields are changed and redrawn.
        compositeSubscription.add(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // Example: a start of 2 and an end of 3 take two ticks to bring start to
                        // 0, then three more to bring end to 0. After that the values stay put,
                        // but the rows are still redrawn every second.
                        if (course.lSaleStart > 0) {
                            course.lSaleStart--;
                        } else if (course.lSaleEnd > 0) {
                            course.lSaleEnd--;
                        }
                        showCourse();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, and any request still running, with the screen.
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
    }

    private void showCourse() {
        showItems(Arrays.asList(getArguments().getString("title"), "¥" + course.price,
                NewShoppingAdapter.saleText(course)), "");
    }
}
