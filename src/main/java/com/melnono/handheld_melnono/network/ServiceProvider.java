/*
 * Runs two backend requests with the same shape. Each call is made on the io scheduler and handled
 * on the main thread. Its subscription is added to the caller's CompositeSubscription, so the
 * caller can cancel it. A success code goes to the NetResponse: a list answer through
 * onListSuccess, a single one through onSuccess. Any other code becomes an ApiException carrying
 * the backend's code and message and goes to onError, like a network failure. onCompleted does
 * nothing.
 */
package com.melnono.handheld_melnono.network;

import com.melnono.handheld_melnono.base.ApiException;
import com.melnono.handheld_melnono.base.BaseListResponseModel;
import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.base.NetResponse;
import com.melnono.handheld_melnono.business.lessons.bean.CourseCategoryBean;
import com.melnono.handheld_melnono.mvpmodel.zhibo.VideoBean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Backend calls that answer through a NetResponse; a code other than success arrives as an ApiException. */
public class ServiceProvider {

    /** All exam categories, each with its subject. */
    public static void getVodCourseCategoryList(CompositeSubscription cs, final NetResponse response) {
        cs.add(RetrofitManager.getInstance().getService().getVodCourseCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListResponseModel<CourseCategoryBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures are passed on unchanged.
                        response.onError(e);
                    }

                    @Override
                    public void onNext(BaseListResponseModel<CourseCategoryBean> model) {
                        // Only the code is checked; the model is handed on as it came, even if its
                        // data is null.
                        if (model.code == DataController.SUCCESS) {
                            response.onListSuccess(model);
                        } else {
                            response.onError(new ApiException(model.code, model.message));
                        }
                    }
                }));
    }

    /** A live course's broadcasts, recorded lessons and details; the answer's data is a VideoBean. */
    public static void getCourseInfo(CompositeSubscription cs, String courseId, final NetResponse response) {
        cs.add(RetrofitManager.getInstance().getService().getCourseInfo(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponseModel<VideoBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        response.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponseModel<VideoBean> model) {
                        if (model.code == DataController.SUCCESS) {
                            // The whole model goes to onSuccess, and the caller reads the
                            // VideoBean from its data.
                            response.onSuccess(model);
                        } else {
                            response.onError(new ApiException(model.code, model.message));
                        }
                    }
                }));
    }
}
