/*
 * Carries one return or refund request for an order. The header fields identify the refund and the
 * order, and orderItemList holds one MdtReturnOrderItemReqDTO per returned line. Every field is a
 * private property with a plain getter and setter and no checks, so any of them may be null until
 * set. The list is stored and returned as the same reference, so changes made through
 * getOrderItemList() show up in this object.
 */
package com.calvatro.oms.backend.order.model.dto.mdt;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MdtReturnOrderReqDTO implements Serializable {
    private String platformRefundId;
    private String refundType;
    /**
     * The element type is itself Serializable, so the whole request can be serialized as long as
     * the List implementation assigned here is serializable too.
     */
    private List<MdtReturnOrderItemReqDTO> orderItemList;
    private String platformOrderId;
    private String orderCode;
    private String reason;
    /**
     * serviceType, refundStatus, source and isAppeal are boxed Integers. An unset value is null,
     * and unboxing it to int throws NullPointerException.
     */
    private Integer serviceType;
    private Integer refundStatus;
    /**
     * refundTime, auditDeadlineTime and createTime are Long numbers, not Date objects, and their
     * unit is not fixed here.
     */
    private Long refundTime;
    /**
     * Not derived from the items: nothing here checks that it equals the sum of their returnPrice
     * values.
     */
    private BigDecimal refundAmount;
    private Integer source;
    private Long auditDeadlineTime;
    private String operator;
    private Integer isAppeal;
    private Long createTime;

    public String getPlatformRefundId() {
        return platformRefundId;
    }

    public void setPlatformRefundId(String platformRefundId) {
        this.platformRefundId = platformRefundId;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public List<MdtReturnOrderItemReqDTO> getOrderItemList() {
        return orderItemList;
    }

    /**
     * Stores the given list reference as is, and null is accepted.
     */
    public void setOrderItemList(List<MdtReturnOrderItemReqDTO> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Long refundTime) {
        this.refundTime = refundTime;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getAuditDeadlineTime() {
        return auditDeadlineTime;
    }

    public void setAuditDeadlineTime(Long auditDeadlineTime) {
        this.auditDeadlineTime = auditDeadlineTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getIsAppeal() {
        return isAppeal;
    }

    public void setIsAppeal(Integer isAppeal) {
        this.isAppeal = isAppeal;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
