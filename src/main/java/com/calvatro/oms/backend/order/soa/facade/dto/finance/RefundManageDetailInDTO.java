/*
 * Describes one refund leg, covering the target account and the amount, as a plain Serializable
 * bean. Its setters store values unchecked and its getters return them. RefundManageInDTO holds a
 * list of these objects.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the serialization version follows the class structure and
 * changes whenever a field is added, removed or retyped.
 */
public class RefundManageDetailInDTO implements Serializable {

    private String refundmentCode;//退款单号
    private Integer refundAccountType; // 退款账号类型
    private Long refundAccountId;	// 退款账号id
    private String refundPayNo;//申请退款id，使用此id向支付平台退款
    /**
     * Nothing here compares refundSubAmount with refundInitAmount. For example, a sub amount of
     * 120 against an initial amount of 100 is stored as is.
     */
    private BigDecimal refundSubAmount;	// 退款金额
    private BigDecimal refundInitAmount;	// 原始应退金额
    /**
     * Any Integer is accepted, null included; the class does not validate it against a set of
     * codes.
     */
    private Integer orderPromotionType; // 支付方式
    private String deviceNo; // 设备号

    public BigDecimal getRefundInitAmount() {
        return refundInitAmount;
    }

    public void setRefundInitAmount(BigDecimal refundInitAmount) {
        this.refundInitAmount = refundInitAmount;
    }

    public String getRefundPayNo() {
        return refundPayNo;
    }

    public void setRefundPayNo(String refundPayNo) {
        this.refundPayNo = refundPayNo;
    }

    public String getRefundmentCode() {
        return refundmentCode;
    }

    public void setRefundmentCode(String refundmentCode) {
        this.refundmentCode = refundmentCode;
    }

    public Integer getRefundAccountType() {
        return refundAccountType;
    }

    public void setRefundAccountType(Integer refundAccountType) {
        this.refundAccountType = refundAccountType;
    }

    public Long getRefundAccountId() {
        return refundAccountId;
    }

    public void setRefundAccountId(Long refundAccountId) {
        this.refundAccountId = refundAccountId;
    }

    public BigDecimal getRefundSubAmount() {
        return refundSubAmount;
    }

    public void setRefundSubAmount(BigDecimal refundSubAmount) {
        this.refundSubAmount = refundSubAmount;
    }

    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
