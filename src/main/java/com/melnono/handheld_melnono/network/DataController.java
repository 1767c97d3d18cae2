package com.melnono.handheld_melnono.network;

import com.melnono.handheld_melnono.base.ApiException;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;

import rx.Observable;
import rx.functions.Func1;

/** Backend calls as Observables; a code other than success arrives as an ApiException. */
public class DataController {
    /**
     * The code every successful answer carries.
     */
    public static final int SUCCESS = 1000000;
    private static final DataController instance = new DataController();

    public static DataController getInstance() {
        return instance;
    }

    /** One page (from 1) of the recorded courses of a category and subject, filtered by keyword. */
    public Observable<VodCourseBean> getVodListCourse(int page, int categoryId, String subjectId, String orderId,
                                                      String keyword) {
        return RetrofitManager.getInstance().getService()
                .getVodListCourse(page, categoryId, subjectId, orderId, keyword)
                .map(new Func1<VodCourseBean, VodCourseBean>() {
                    @Override
                    public VodCourseBean call(VodCourseBean bean) {
                        // An exception thrown inside map reaches the subscriber's onError, so
                        // callers see failure codes only there.
                        if (bean.code != SUCCESS) {
                            throw new ApiException(bean.code, bean.message);
                        }
                        return bean;
                    }
                });
    }

    /** A recorded course and its lessons. */
    public Observable<VodCoursePlayBean> getVodCoursePlay(int classId) {
        // The answer comes as is. The caller checks its code and data.
        return RetrofitManager.getInstance().getService().getVodCoursePlay(classId);
    }
}
