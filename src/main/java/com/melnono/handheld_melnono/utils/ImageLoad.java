package com.melnono.handheld_melnono.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnono.handheld_melnono.R;

public class ImageLoad {

    /** Shows the picture at url, with the default picture until it arrives or when it cannot. */
    public static void load(Context context, String url, ImageView view) {
        // The default picture stays when the load fails or the url is null.
        Glide.with(context).load(url).placeholder(R.mipmap.load_default).error(R.mipmap.load_default).into(view);
    }

    /** Like load, but the picture is fetched afresh each time: it is kept in no cache. */
    public static void displaynoCacheImage(Context context, int placeholder, String url, ImageView view) {
        // Both the memory and disk caches are skipped, so every call downloads again. The
        // placeholder also stands in on failure.
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder).error(placeholder).into(view);
    }
}
