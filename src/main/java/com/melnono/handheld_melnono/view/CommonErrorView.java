package com.melnono.handheld_melnono.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;

/**
 * An error or empty page: an image, the text, and a reload button while a reload listener is set.
 */
public class CommonErrorView extends LinearLayout {
    private final ImageView errorImage;
    private final TextView errorText;
    private final View reloadButton;

    public CommonErrorView(Context context) {
        super(context);
        // Attached to this view, so the ids found below come from the layout.
        LayoutInflater.from(context).inflate(R.layout.view_common_error, this, true);
        // Set after inflating; it still applies to the inflated children.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Taps on the page stop here, as on any error page, and reach no list that holds it.
        setClickable(true);
        errorImage = (ImageView) findViewById(R.id.common_error_image);
        errorText = (TextView) findViewById(R.id.common_error_text);
        reloadButton = findViewById(R.id.common_error_reload);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void setErrorImageVisible(boolean visible) {
        // GONE, not INVISIBLE, so the text moves up into the image's space.
        errorImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Back to the error look: the image shows again. */
    public void updateUI() {
        setErrorImageVisible(true);
    }

    public void setOnReloadButtonListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
        // No listener hides the button, so a page with nothing to reload shows none.
        reloadButton.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
