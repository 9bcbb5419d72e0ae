package com.calvatro.oms.backend.common.model.vo.kd;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable trace step, the element of LogisticsCallbackVO's list: a message, a java.util.Date
 * time and a boxed Integer status, any of which may be null. The setter stores the Date reference
 * as passed and the getter returns that same mutable object.
 */
public class TraceDetails implements Serializable {
    private String traceMessage;
    private Date traceTime;
    private Integer traceStatus;

    public String getTraceMessage() {
        return traceMessage;
    }

    public void setTraceMessage(String traceMessage) {
        this.traceMessage = traceMessage;
    }

    public Date getTraceTime() {
        return traceTime;
    }

    public void setTraceTime(Date traceTime) {
        this.traceTime = traceTime;
    }

    public Integer getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(Integer traceStatus) {
        this.traceStatus = traceStatus;
    }
}
