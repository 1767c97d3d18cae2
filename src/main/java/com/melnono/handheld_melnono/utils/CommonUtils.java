package com.melnono.handheld_melnono.utils;

public class CommonUtils {

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }
}
