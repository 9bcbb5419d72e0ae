/*
 * Pairs a product id and name with a quantity limit, each a plain field with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class ManualOrderProductInfoLimitVO extends BaseVO {
    private Long mpId;
    /**
     * A nullable Integer. No sign or range is enforced here, so zero or a negative value is stored
     * unchanged.
     */
    private Integer limitQuantity;
    private String productName;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getLimitQuantity() {
        return limitQuantity;
    }

    public void setLimitQuantity(Integer limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
