/*
 * Holds one log entry for an order code: a flow type code with its text description and a
 * free-form flow description; it extends BasePO.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class OrderFlowLogPO extends BasePO {

    private String flowDesc;
    /**
     * flowType and flowTypeDesc are set separately, so changing the code leaves the old
     * description in place.
     */
    private Integer flowType;
    private String flowTypeDesc;
    private String orderCode;

    public String getFlowDesc() {
        return flowDesc;
    }

    public void setFlowDesc(String flowDesc) {
        this.flowDesc = flowDesc;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public void setFlowType(Integer flowType) {
        this.flowType = flowType;
    }

    public String getFlowTypeDesc() {
        return flowTypeDesc;
    }

    public void setFlowTypeDesc(String flowTypeDesc) {
        this.flowTypeDesc = flowTypeDesc;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

}
