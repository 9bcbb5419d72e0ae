/*
 * Carries an order ID, a prescription code, a prescription center code and a status as one
 * serializable parameter object. It is filled either field by field through setters or all at once
 * through the four-argument constructor.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import java.io.Serializable;

public class OrderStatusParam implements Serializable {

    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 处方编码
     */
    private String prescriptionCode;
    /**
     * 处方中心编码
     */
    private String prescriptionCenterCode;
    /**
     * 处方状态
     */
    private Integer status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    /**
     * Status is a boxed Integer, so an object built with the no-argument constructor returns null
     * here until a status is set.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPrescriptionCenterCode() {
        return prescriptionCenterCode;
    }

    public void setPrescriptionCenterCode(String prescriptionCenterCode) {
        this.prescriptionCenterCode = prescriptionCenterCode;
    }

    public OrderStatusParam() {
    }

    /**
     * Arguments follow field declaration order, with the center code before the status. Both codes
     * are Strings, so passing them in swapped order still compiles.
     */
    public OrderStatusParam(String orderId, String prescriptionCode, String prescriptionCenterCode, Integer status) {
        this.orderId = orderId;
        this.prescriptionCode = prescriptionCode;
        this.prescriptionCenterCode = prescriptionCenterCode;
        this.status = status;
    }

}
