/*
 * Stand-in for the NetworkBench tracing agent: the trace start the app calls. Nothing is traced.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
