package com.melnono.handheld_melnono.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog whose whole content is the given layout, reachable through mContentView.
 */
public class CustomDialog extends Dialog {
    public View mContentView;

    public CustomDialog(Context context, int layoutResId) {
        super(context);
        // Must come before setContentView, or the window refuses the feature and throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No parent, so the layout root's own layout params are dropped.
        mContentView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(mContentView);
    }
}
