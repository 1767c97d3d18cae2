package com.melnono.handheld_melnono.business.ztk_vod.ui;

import android.content.Context;

import com.melnono.handheld_melnono.view.CustomDialog;

/** A dialog of the given layout whose buttons the caller wires up and dismisses. */
public class CustomUniformDialog extends CustomDialog {

    /**
     * The layout is passed to CustomDialog unchanged; this class adds no behaviour of its own.
     */
    public CustomUniformDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
