/*
 * Stand-in for the NetworkBench tracing agent: its Gson wrapper, which only hands on to Gson.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
