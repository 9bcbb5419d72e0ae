/*
 * Carries a payment status push: the order code, the pay type and the payment number, all Strings
 * stored as given.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class PushPaymentStatusVO extends BaseVO {
    private String orderCode;
    /**
     * payType is free text, so no set of allowed values is checked here.
     */
    private String payType;
    private String paymentNo;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }
}
