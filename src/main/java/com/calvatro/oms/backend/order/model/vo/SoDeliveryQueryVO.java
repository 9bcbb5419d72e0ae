/*
 * Query criteria for delivery listings: a name, merchant and store id and name filters, and page
 * and limit values for paging. Every field is nullable and set through plain setters, so callers
 * decide which nulls mean "no filter".
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoDeliveryQueryVO extends BaseVO {
    private String name;
    private Long merchantId;
    private String merchantName;
    private Long storeId;
    private String storeName;
    /**
     * The paging inputs are boxed Integers with no default or bounds here. A null, zero or
     * negative page or limit reaches the code that consumes this object unchanged.
     */
    private Integer page;
    private Integer limit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
