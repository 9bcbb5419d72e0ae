/*
 * Pairs an orderCode with a rebateCode and an Integer rebateType in a mutable BasePO subclass of
 * plain getters and setters.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoRebatePO extends BasePO {

    private String orderCode;
    private String rebateCode;
    /**
     * rebateType may be null and accepts any int; no check here limits it.
     */
    private Integer rebateType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRebateCode() {
        return rebateCode;
    }

    public void setRebateCode(String rebateCode) {
        this.rebateCode = rebateCode;
    }

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
    }

}
