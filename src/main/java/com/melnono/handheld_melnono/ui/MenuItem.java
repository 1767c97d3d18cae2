/*
 * A centred white text view of 15sp with 12dp padding on each side, e.g. 36px a side at density 3.
 */
package com.melnono.handheld_melnono.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;

/** A text button on a TitleBar. */
public class MenuItem extends TextView {

    public MenuItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // This getColor overload takes a theme; null passes none.
        setTextColor(getResources().getColor(R.color.white, null));
        setTextSize(15);
    }
}
