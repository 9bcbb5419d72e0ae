/*
 * Carries a platform order id and a reason string as a mutable bean with no parent and no
 * validation; both start null and are stored as given.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class OrderCancelPO {

    private String platformOrderId;
    private String reason;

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

}
