/*
 * Carries an isAgreed decision with its reason for a platform order, plus serBizNo and serProdNo,
 * as a mutable bean with no validation.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class OrderPrescriptionPO {

    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing null throws
     * NullPointerException. The accessor is getIsAgreed, not an is-prefixed getter.
     */
    private Boolean isAgreed;
    private String platformOrderId;
    private String reason;
    private String serBizNo;
    private String serProdNo;

    public Boolean getIsAgreed() {
        return isAgreed;
    }

    public void setIsAgreed(Boolean isAgreed) {
        this.isAgreed = isAgreed;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

}
