/*
 * Builds the ApiService lazily and rebuilds it whenever the base-address setting differs from the
 * one it was built with. getBaseUrl reads the setting on every call, so a changed setting takes
 * effect on the next getService.
 */
package com.melnono.handheld_melnono.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.UniApplicationContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit service. Its base address is the setting {@link #KEY_BASE_URL}, whose default is
 * the string resource api_base_url.
 */
public class RetrofitManager {
    public static final String KEY_BASE_URL = "api_base_url";
    private static RetrofitManager instance;
    private String serviceUrl;
    private ApiService service;

    /**
     * Created on first use; synchronized so that concurrent callers share one instance.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public String getBaseUrl() {
        Context context = UniApplicationContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
    }

    public synchronized ApiService getService() {
        String baseUrl = getBaseUrl();
        // Compared with the address of the cached service: the same address reuses it, a different
        // one builds a new service. Retrofit's builder rejects a base address whose path does not
        // end in a slash.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            service = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(ApiService.class);
            serviceUrl = baseUrl;
        }
        return service;
    }
}
