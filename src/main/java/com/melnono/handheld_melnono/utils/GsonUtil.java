/*
 * Parses JSON text into an object of the given class, using one shared Gson instance.
 */
package com.melnono.handheld_melnono.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
