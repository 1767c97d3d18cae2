package com.melnono.handheld_melnono.business.ztk_vod.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnono.handheld_melnono.UniApplicationContext;

import java.util.HashMap;
import java.util.Map;

/** Where the BJY players keep how far each video was watched. */
public class Utils {

    /** The saved positions under the key, by video id; empty when there are none. */
    public static Map<String, String> getBJYposition(String key) {
        // All keys share the one preferences file "bjy_position".
        String json = UniApplicationContext.getContext().getSharedPreferences("bjy_position", Context.MODE_PRIVATE)
                .getString(key, null);
        Map<String, String> positions = json == null ? null
                : new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
        // Both a missing key and JSON that Gson reads as null give a new empty map; it is stored
        // only through saveBJYposition.
        return positions == null ? new HashMap<String, String>() : positions;
    }

    public static void saveBJYposition(String key, Map<String, String> positions) {
        // The whole map under the key is replaced, and apply() writes it in the background.
        UniApplicationContext.getContext().getSharedPreferences("bjy_position", Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(positions)).apply();
    }

    public static boolean isEmptyOrNull(String text) {
        return text == null || text.isEmpty();
    }
}
