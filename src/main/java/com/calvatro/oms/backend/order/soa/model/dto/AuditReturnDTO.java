/*
 * Holds the data for auditing a return or rejected-delivery order as a plain mutable bean. Its
 * accessors only store and return values, so the allowed codes listed in the field comments are
 * not enforced here.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import software.amazon.ion.Decimal;

/**
 * 退单审核
 */
public class AuditReturnDTO {

    /**
     * 退货单编号
     */
    private String returnCode;

    /**
     * 门店号
     */
    private String channelCode;
    /**
     * 操作单类型。1：退单(退货)，2：退单(退款)，3：拒收单(退货)4：拒收单(退款)
     */
    private Integer operationType;
    /**
     * 退货金额
     */
    private Decimal refundAmount;
    /**
     * 单据状态。10：待审核，12：审核不通过，20：审核通过待取件，22：已取件，50：待退款，51：退款中，52：已退款，53：不退款，70：已退货入库，80：已完成
     */
    private Integer returnStatus;
    /**
     * 审核内容
     */
    private String auditReasons;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getOperationType() {
        return operationType;
    }

    /**
     * Any Integer is stored unchanged, including null or a value outside the listed codes 1 to 4.
     */
    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Decimal getRefundAmount() {
        return refundAmount;
    }

    /**
     * The amount is an Ion Decimal, a subclass of BigDecimal, and is kept as given with no check
     * on its scale or sign.
     */
    public void setRefundAmount(Decimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    /**
     * Status changes are not checked here: a value such as 52 (refunded) can follow 10 (pending
     * audit) directly, and the last value set wins.
     */
    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getAuditReasons() {
        return auditReasons;
    }

    public void setAuditReasons(String auditReasons) {
        this.auditReasons = auditReasons;
    }


}
