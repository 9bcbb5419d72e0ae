/*
 * Holds the store and status values used together in a history order query or result: organisation
 * code, store id and name, order status and sysSource, each a plain field with no checks. storeId
 * and storeName are set separately, and nothing here checks that they describe the same store.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class HistorySOVO extends BaseVO {
    private String orgCode;
    private Long storeId;
    /**
     * The status is a free string rather than a typed value, so any value is accepted.
     */
    private String orderStatus;
    private String storeName;
    private String sysSource;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
