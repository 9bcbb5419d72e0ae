/*
 * Payment summary for one order: an order code, three BigDecimal money fields, Integer status and
 * type codes, a confirmation Date and a list of SoOrderpayFllowVO entries. The class only stores
 * and returns these values.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoPayInfoVO extends BaseVO {
    private String orderCode;
    /**
     * The order amount, delivery fee and tax amount are stored separately. Nothing here adds the
     * fee or tax into orderAmount, so whether orderAmount includes them depends on the code that
     * sets it.
     */
    private BigDecimal orderAmount;
    private BigDecimal orderDeliveryFee;
    /**
     * Payment status and payment type are Integer codes with no range check. Either can be null.
     */
    private Integer orderPaymentStatus;
    private Integer orderPaymentType;
    private BigDecimal taxAmount;
    /**
     * A mutable Date shared by reference with the caller.
     */
    private Date orderPaymentConfirmDate;
    /**
     * The list is stored by reference and may be null or empty. The class does not check its
     * entries against the money fields.
     */
    private List<SoOrderpayFllowVO> soOrderpayFllowVOS;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Date getOrderPaymentConfirmDate() {
        return orderPaymentConfirmDate;
    }

    public void setOrderPaymentConfirmDate(Date orderPaymentConfirmDate) {
        this.orderPaymentConfirmDate = orderPaymentConfirmDate;
    }

    public List<SoOrderpayFllowVO> getSoOrderpayFllowVOS() {
        return soOrderpayFllowVOS;
    }

    public void setSoOrderpayFllowVOS(List<SoOrderpayFllowVO> soOrderpayFllowVOS) {
        this.soOrderpayFllowVOS = soOrderpayFllowVOS;
    }
}
