/*
 * Stand-in for the NetworkBench tracing agent: its Gson wrapper, which only serializes.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }
}
