/*
 * Serializable logistics callback for one waybill: its code, an express company code, a numeric
 * waybill status and a list of TraceDetails. Fields are stored as given. The status is a boxed
 * Integer that may be null, so callers must check it before unboxing; the list may also be null.
 */
package com.calvatro.oms.backend.common.model.vo.kd;

import java.io.Serializable;
import java.util.List;

public class LogisticsCallbackVO implements Serializable {
    private String waybillCode;
    private List<TraceDetails> traceDetails;
    private Integer waybillStatus;
    private String expressCompCode;

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public List<TraceDetails> getTraceDetails() {
        return traceDetails;
    }

    public void setTraceDetails(List<TraceDetails> traceDetails) {
        this.traceDetails = traceDetails;
    }

    public Integer getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(Integer waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getExpressCompCode() {
        return expressCompCode;
    }

    public void setExpressCompCode(String expressCompCode) {
        this.expressCompCode = expressCompCode;
    }
}
