package com.melnono.handheld_melnono.business.arena.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.melnono.handheld_melnono.view.TopActionBar;

/**
 * The title bar of a home tab: a TopActionBar with a bottom divider and no back button.
 */
public class HomeFragmentTitleView extends TopActionBar {
    /** Title only: a home tab has nothing to go back to. */
    public static final int TYPE_TITLE_ONLY = 1;

    public HomeFragmentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerShow(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateViews(int type) {
        // Any type other than TYPE_TITLE_ONLY shows both buttons.
        int buttons = type == TYPE_TITLE_ONLY ? GONE : VISIBLE;
        // The left and right buttons always share one visibility.
        leftButton.setVisibility(buttons);
        rightButton.setVisibility(buttons);
    }

    /** The tab is going away: its buttons answer no more clicks. */
    public void onBackDestory() {
        setButtonClickListener(null);
    }
}
