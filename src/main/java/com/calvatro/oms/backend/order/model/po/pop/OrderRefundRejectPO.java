/*
 * Holds refund-reject data for a platform order as a mutable bean: checker name, lock flag, order
 * and refund ids, reason, remark, serBizNo, serProdNo and service type. Each of these names also
 * appears in OrderRefundAgreePO with the same type, but the classes share no parent, so code that
 * handles both needs separate mapping.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class OrderRefundRejectPO {

    private String checkUserName;
    /**
     * An Integer rather than a Boolean, so null, zero and other numbers are all accepted; no value
     * set is defined here.
     */
    private Integer isLockOrder;
    private String platformOrderId;
    private String platformRefundId;
    private String reason;
    private String remark;
    private String serBizNo;
    private String serProdNo;
    private Integer serviceType;

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformRefundId() {
        return platformRefundId;
    }

    public void setPlatformRefundId(String platformRefundId) {
        this.platformRefundId = platformRefundId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

}
