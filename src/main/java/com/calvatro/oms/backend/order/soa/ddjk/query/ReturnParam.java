/*
 * Pairs an after-sale number with a return status in a serializable parameter object; both fields
 * start null and change only through their setters.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import java.io.Serializable;

public class ReturnParam implements Serializable {

    /**
     * 售后单号
     */
    private String afterSaleNo;
    /**
     * 售后状态
     */
    private Integer returnStatus;

    public String getAfterSaleNo() {
        return afterSaleNo;
    }

    public void setAfterSaleNo(String afterSaleNo) {
        this.afterSaleNo = afterSaleNo;
    }

    /**
     * Boxed Integer; null when no status has been set.
     */
    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }
}
