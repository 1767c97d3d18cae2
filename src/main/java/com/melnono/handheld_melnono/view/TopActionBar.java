/*
 * Inflates the title-bar layout into itself and keeps references to its left button, title, right
 * button and divider. Clicks go to the single OnTopBarButtonClickListener set through
 * setButtonClickListener, which is read only at click time. When no listener is set, the left
 * button finishes its Activity instead. The show methods choose a button by position and switch it
 * between an icon and text, making it visible.
 */
package com.melnono.handheld_melnono.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;

/**
 * A screen's title bar: a left button, the title and a right button. Position 1 is the left button,
 * any other position the right one. Without a listener the left button closes the screen.
 */
public class TopActionBar extends RelativeLayout {
    /**
     * Protected, so subclasses can restyle these parts directly.
     */
    protected TextView leftButton;
    protected TextView titleView;
    protected TextView rightButton;
    protected View divider;
    private OnTopBarButtonClickListener listener;

    public interface OnTopBarButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButton2Click(View view);

        void onRightButtonClick(View view);
    }

    public TopActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top_action_bar, this, true);
        leftButton = (TextView) findViewById(R.id.top_bar_left_btn);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        rightButton = (TextView) findViewById(R.id.top_bar_right_btn);
        divider = findViewById(R.id.top_bar_divider);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftButtonClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the right button does nothing.
                if (listener != null) listener.onRightButtonClick(v);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setButtonClickListener(OnTopBarButtonClickListener listener) {
        this.listener = listener;
    }

    private TextView button(int position) {
        // Any position other than 1, such as 0 or 2, selects the right button.
        return position == 1 ? leftButton : rightButton;
    }

    public void showButtonImage(int drawableRes, int position) {
        TextView button = button(position);
        // Clears the text so that only the drawable shows, placed at the button's left.
        button.setText("");
        button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        button.setVisibility(VISIBLE);
    }

    public void showButtonText(String text, int position) {
        TextView button = button(position);
        // Removes any icon left by showButtonImage, so the button shows text only.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void showButtonText(String text, int position, int colorRes) {
        showButtonText(text, position);
        // The color resource is resolved with no theme; this two-argument getColor needs API 23 or
        // later.
        button(position).setTextColor(getResources().getColor(colorRes, null));
    }

    public void showRightButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
        rightButton.setVisibility(show ? VISIBLE : GONE);
    }
}
