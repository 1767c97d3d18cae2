/*
 * Shows short toasts on the application context; showMessage is just another name for showShort.
 */
package com.melnono.handheld_melnono.utils;

import android.widget.Toast;

import com.melnono.handheld_melnono.UniApplicationContext;

public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(UniApplicationContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        showShort(message);
    }
}
