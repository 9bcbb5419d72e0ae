// Stand-in for the JZT API type WaybillQueryResp (members its callers use).
package com.jzt.jk.center.logistics.model.resp;

import com.calvatro.oms.backend.common.model.vo.kd.TraceDetails;
import java.util.List;

public class WaybillQueryResp {
    private String expressCompCode;
    private List<TraceDetails> traceDetails;
    private String waybillCode;
    private Integer waybillStatus;

    public String getExpressCompCode() {
        return expressCompCode;
    }

    public void setExpressCompCode(String expressCompCode) {
        this.expressCompCode = expressCompCode;
    }

    public List<TraceDetails> getTraceDetails() {
        return traceDetails;
    }

    public void setTraceDetails(List<TraceDetails> traceDetails) {
        this.traceDetails = traceDetails;
    }

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public Integer getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(Integer waybillStatus) {
        this.waybillStatus = waybillStatus;
    }
}
