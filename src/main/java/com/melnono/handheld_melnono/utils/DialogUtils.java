package com.melnono.handheld_melnono.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.melnono.handheld_melnono.view.CustomConfirmDialog;

public class DialogUtils {

    /** Shows the rules page at url in a dialog, with the title when there is one, closed by the button. */
    public static void onShowRuleDialog(Activity activity, String title, String url, String buttonText) {
        // The WebView is built on the activity, as the dialog's view, and loading starts before
        // the dialog shows.
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        // A null title shows no title. The null listener still lets the button close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(buttonText, null)
                .show();
    }

    /** A confirm dialog; the caller sets what "确定" does. */
    public static CustomConfirmDialog createDialog(Context context, String title, String message) {
        return new CustomConfirmDialog(context, title, message);
    }
}
