/*
 * Carries a status change for a platform order as a mutable bean: an Integer status and logistics
 * type, a rider name and phone, and serBizNo and serProdNo, all unchecked.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class OrderStatusChangePO {

    /**
     * logisticsType and status are Integers with no allowed values defined here; null is accepted,
     * and unboxing it throws NullPointerException.
     */
    private Integer logisticsType;
    private String platformOrderId;
    /**
     * The rider name and phone are plain strings with no format check.
     */
    private String riderName;
    private String riderPhone;
    private String serBizNo;
    private String serProdNo;
    private Integer status;

    public Integer getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(Integer logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
