/*
 * Carries one item-level reissue row as plain mutable properties: free-text extInfo, an Integer
 * isReissue flag, a BigDecimal amount and a Long soItemId, with each getter returning exactly what
 * its setter last stored.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoPackageItemReissuePO extends BasePO {

    private String extInfo;
    private Integer isReissue;
    /**
     * Kept as BigDecimal so the amount keeps its exact decimal scale; it starts as null because no
     * default is assigned.
     */
    private BigDecimal productItemAmount;
    private Long soItemId;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getIsReissue() {
        return isReissue;
    }

    public void setIsReissue(Integer isReissue) {
        this.isReissue = isReissue;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

}
