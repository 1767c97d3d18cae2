package com.melnono.handheld_melnono;

import android.app.Application;
import android.content.Context;

import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;

/**
 * The Application named in the manifest; it hands its Context to the code that has no other.
 */
public class UniApplicationContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line has run.
        context = this;
        UniApplicationLike.init();
        DataSet.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
