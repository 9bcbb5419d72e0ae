// Stand-in for the remote centre API type CancelOrderRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class CancelOrderRequest implements IBaseModel<CancelOrderRequest> {
    private String cancelReason;
    private Long cancelReasonId;
    private String cancelTime;
    private Boolean judgePayStatus;
    private Integer orderCancelOperateType;
    private String orderCode;

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public Long getCancelReasonId() {
        return cancelReasonId;
    }

    public void setCancelReasonId(Long cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public Boolean getJudgePayStatus() {
        return judgePayStatus;
    }

    public void setJudgePayStatus(Boolean judgePayStatus) {
        this.judgePayStatus = judgePayStatus;
    }

    public Integer getOrderCancelOperateType() {
        return orderCancelOperateType;
    }

    public void setOrderCancelOperateType(Integer orderCancelOperateType) {
        this.orderCancelOperateType = orderCancelOperateType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
