// Stand-in for the flow engine's start request: flow code, flow, sync or async, and try-run (do not pass a wait node).
package com.calvatro.util.flow;

public class FlowIn {
    private final String flowCode;
    private final IFlow flow;
    private final boolean sync;
    private boolean tryRun;

    public FlowIn(String flowCode, IFlow flow, boolean sync) {
        this.flowCode = flowCode;
        this.flow = flow;
        this.sync = sync;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public IFlow getFlow() {
        return flow;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isTryRun() {
        return tryRun;
    }

    public FlowIn setTryRun(boolean tryRun) {
        this.tryRun = tryRun;
        return this;
    }
}
