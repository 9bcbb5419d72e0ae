/*
 * Builds the audit request for a return: callers fill its six fields through setters, and the
 * SoaSdkRequest generic parameters pair it with DdjkSoReturnService and with AuditReturnResponse
 * as the reply type. The class holds no logic beyond plain field access, so nothing checks that
 * returnCode is present, that refundAmount is positive or that the Integer codes fall in any
 * range.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import com.calvatro.oms.backend.order.soa.ddjk.DdjkSoReturnService;

import java.math.BigDecimal;

import ody.soa.SoaSdkRequest;
import ody.soa.util.IBaseModel;

public class AuditReturnRequest implements SoaSdkRequest<DdjkSoReturnService, AuditReturnResponse>, IBaseModel<AuditReturnRequest> {
    private String returnCode;

    private String channelCode;

    private Integer operationType;

    /**
     * BigDecimal keeps the refund amount exact, but no scale or rounding is applied here, so 10.5
     * and 10.50 stay distinct values under equals.
     */
    private BigDecimal refundAmount;

    private Integer returnStatus;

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

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getAuditReasons() {
        return auditReasons;
    }

    public void setAuditReasons(String auditReasons) {
        this.auditReasons = auditReasons;
    }

    /**
     * Always returns the fixed name auditReturnApply as the client method for this request,
     * whatever the field values are.
     */
    @Override
    public String getClientMethod() {
        return "auditReturnApply";
    }
}
