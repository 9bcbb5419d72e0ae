// Stand-in for the flow engine's task status, stored as flow_task.status.
package com.calvatro.util.flow;

public enum FlowTaskStatus {
    RUNNABLE(0), WAIT(1), PAUSE(2), END(3);

    private final Integer code;

    FlowTaskStatus(Integer code) {
        this.code = code;
    }

    public Integer get() {
        return code;
    }
}
