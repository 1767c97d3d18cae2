/*
 * Stand-in for the NetworkBench tracing agent: the marker interface its traced activities implement.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
