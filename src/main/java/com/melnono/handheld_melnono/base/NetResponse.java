package com.melnono.handheld_melnono.base;

/** The callbacks of a ServiceProvider call, on the main thread. */
public abstract class NetResponse {

    public void onError(Throwable e) {
    }

    /**
     * Each callback does nothing by default, so a subclass overrides only the ones it needs.
     */
    public void onListSuccess(BaseListResponseModel model) {
    }

    public void onSuccess(BaseResponseModel model) {
    }
}
