/*
 * Holds one free-pick entry for a purchase member, tied to a company, with availability and
 * deletion flags. All four accessors pass values through unchanged.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class PurchaseMemberFreePickVO extends BaseVO {
    private Long purchaseMemberId;
    /**
     * Both flags are Integers rather than booleans, so null, zero and any other value are stored
     * as given.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long companyId;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
