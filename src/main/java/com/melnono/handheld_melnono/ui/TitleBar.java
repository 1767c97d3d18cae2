/*
 * Inflates its layout into itself and forwards taps to one Listener. The back view calls onBack,
 * and each added MenuItem calls onMenuClicked with itself. Items go into the menu container in
 * call order, so the first one added sits first.
 */
package com.melnono.handheld_melnono.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;

/** The title bar of an AbsSettingFragment: a back button, the title and its menu items. */
public class TitleBar extends LinearLayout {

    /** What the bar's owner hears of taps on it. */
    public interface Listener {
        void onBack();

        void onMenuClicked(MenuItem item);
    }

    private final TextView backView;
    private final TextView titleView;
    private final ViewGroup menuContainer;
    private final Listener listener;

    /**
     * The listener is called on every tap without a check, so it must not be null.
     */
    public TitleBar(Context context, final Listener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        backView = (TextView) findViewById(R.id.title_bar_back);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        menuContainer = (ViewGroup) findViewById(R.id.title_bar_menu);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    public ViewGroup getMenuContainer() {
        return menuContainer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the back view keeps its space when hidden.
        backView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Adds the item, known by the id, at the bar's end. */
    public void add(final MenuItem item, int id) {
        // The id lets the onMenuClicked receiver tell items apart through getId.
        item.setId(id);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClicked(item);
            }
        });
        menuContainer.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
