package com.melnono.handheld_melnono.network;

import com.melnono.handheld_melnono.base.BaseListResponseModel;
import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.business.essay.bean.CheckCount;
import com.melnono.handheld_melnono.business.essay.bean.CollectionEssay;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's calls; every answer carries code 1000000 on success.
 */
public interface ApiService {

    @GET("essay/collections")
    Observable<BaseListResponseModel<CollectionEssay>> getEssayCollections();

    @GET("essay/checkCount")
    Observable<BaseListResponseModel<CheckCount>> getCheckCount();

    @FormUrlEncoded
    @POST("feedback")
    Observable<BaseResponseModel<Object>> sendFeedback(@Field("content") String content);
}
