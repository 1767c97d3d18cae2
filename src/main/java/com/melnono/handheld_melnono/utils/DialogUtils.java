package com.melnono.handheld_melnono.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

public class DialogUtils {

    /** Shows the rules page at url in a dialog, with the title when there is one, closed by the button. */
    public static void onShowRuleDialog(Activity activity, String title, String url, String buttonText) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(buttonText, null)
                .show();
    }
}
