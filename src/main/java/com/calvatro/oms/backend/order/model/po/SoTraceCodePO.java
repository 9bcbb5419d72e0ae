/*
 * Mutable BasePO subclass linking an orderCode, a Long soItemId and a traceCode string, each
 * stored and returned as given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoTraceCodePO extends BasePO {

    private String orderCode;
    /**
     * soItemId is a boxed Long that is null until set, so unboxing it early throws a
     * NullPointerException.
     */
    private Long soItemId;
    private String traceCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

}
