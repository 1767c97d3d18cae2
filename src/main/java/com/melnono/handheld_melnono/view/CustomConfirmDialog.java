/*
 * Builds a confirm dialog on CustomDialog's inflated dialog_confirm layout, filling in the title
 * and message and wiring both buttons in the constructor. The OK handler reads positiveListener
 * only when tapped, so setPositiveButtonClickListener may be called at any time before the tap.
 */
package com.melnono.handheld_melnono.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;

/**
 * A title, a message, "取消" and "确定"; either button closes the dialog, "确定" after running its listener.
 */
public class CustomConfirmDialog extends CustomDialog {
    private View.OnClickListener positiveListener;

    public CustomConfirmDialog(Context context, String title, String message) {
        super(context, R.layout.dialog_confirm);
        ((TextView) mContentView.findViewById(R.id.confirm_title)).setText(title);
        setMessage(message);
        mContentView.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then runs the listener if one is set; with no listener, OK acts
                // just like cancel.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
    }

    /**
     * Public so the message can change after construction; the constructor also uses it.
     */
    public void setMessage(String message) {
        ((TextView) mContentView.findViewById(R.id.confirm_message)).setText(message);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        positiveListener = listener;
    }
}
