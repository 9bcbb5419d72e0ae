// Stand-in for the flow engine's status event, published when a flow waits, pauses or ends.
package com.calvatro.util.flow.event;

import com.calvatro.util.flow.FlowTaskStatus;

import org.springframework.context.ApplicationEvent;

public class FlowStatusEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    private final String flow;
    private final String flowCode;
    private final String node;
    private final FlowTaskStatus status;

    public FlowStatusEvent(Object source, String flow, String flowCode, String node, FlowTaskStatus status) {
        super(source);
        this.flow = flow;
        this.flowCode = flowCode;
        this.node = node;
        this.status = status;
    }

    public String getFlow() {
        return flow;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public String getNode() {
        return node;
    }

    public FlowTaskStatus getStatus() {
        return status;
    }
}
