package com.melnono.handheld_melnono.network;

import com.melnono.handheld_melnono.base.BaseListResponseModel;
import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.business.essay.bean.CheckCount;
import com.melnono.handheld_melnono.business.essay.bean.CollectionEssay;
import com.melnono.handheld_melnono.business.lessons.bean.CourseCategoryBean;
import com.melnono.handheld_melnono.business.me.bean.AddVoucherBean;
import com.melnono.handheld_melnono.business.me.bean.IntegrationDetailBean;
import com.melnono.handheld_melnono.business.me.bean.IntegrationRemainBean;
import com.melnono.handheld_melnono.business.me.bean.VoucherBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_zhibo.bean.HandoutBean;
import com.melnono.handheld_melnono.mvpmodel.zhibo.VideoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend's calls; every answer carries code 1000000 on success.
 */
public interface ApiService {

    /**
     * Paths are relative and resolve against RetrofitManager's base address.
     */
    @GET("essay/collections")
    Observable<BaseListResponseModel<CollectionEssay>> getEssayCollections();

    @GET("essay/checkCount")
    Observable<BaseListResponseModel<CheckCount>> getCheckCount();

    /**
     * Retrofit requires FormUrlEncoded for any method with Field parameters.
     */
    @FormUrlEncoded
    @POST("feedback")
    Observable<BaseResponseModel<Object>> sendFeedback(@Field("content") String content);

    @GET("points/remain")
    Observable<IntegrationRemainBean> getRemainIntegration();

    /** One page of the points history, from page 1. */
    @GET("points/detail")
    Observable<IntegrationDetailBean> getIntegrationDetail(@Query("page") int page);

    @GET("voucher/usable")
    Observable<VoucherBean> getUsableVoucher();

    /** The user's vouchers that are no longer valid. */
    @GET("voucher/invalid")
    Observable<VoucherBean> getInvalidVoucher();

    /** The vouchers that points can buy. */
    @GET("voucher/exchangeable")
    Observable<AddVoucherBean> getVoucher();

    /** Buys the voucher with points; the answer holds the balance left. */
    @FormUrlEncoded
    @POST("voucher/exchange")
    Observable<IntegrationRemainBean> exchangeVoucher(@Field("id") String id);

    /** All exam categories, each with its subject. */
    @GET("vod/categories")
    Observable<BaseListResponseModel<CourseCategoryBean>> getVodCourseCategoryList();

    /** One page of the recorded courses of a category and subject whose title holds the keyword. */
    @GET("vod/courses")
    Observable<VodCourseBean> getVodListCourse(@Query("page") int page, @Query("categoryId") int categoryId,
                                               @Query("subjectId") String subjectId, @Query("orderId") String orderId,
                                               @Query("keyword") String keyword);

    /**
     * rid is sent as a string query parameter.
     */
    @GET("vod/course")
    Observable<BaseResponseModel<VodCourseBean.ResultBean>> getVodCourse(@Query("rid") String rid);

    /** The courses in a collection. */
    @GET("vod/collection")
    Observable<BaseListResponseModel<VodCourseBean.ResultBean>> getCourseCollection(@Query("rid") String rid);

    /**
     * The backend decides the meaning of type; any int is sent as is.
     */
    @GET("user/purchased")
    Observable<BaseListResponseModel<VodCourseBean.ResultBean>> getPurchasedCourses(@Query("type") int type);

    /** A recorded course and its lessons. */
    @GET("vod/course/play")
    Observable<VodCoursePlayBean> getVodCoursePlay(@Query("classId") int classId);

    /** A course's handouts. */
    @GET("vod/handouts")
    Observable<BaseListResponseModel<HandoutBean>> getHandouts(@Query("classId") String classId);

    /** A live course's broadcasts, recorded lessons and details. */
    @GET("live/course")
    Observable<BaseResponseModel<VideoBean>> getCourseInfo(@Query("courseId") String courseId);
}
