/*
 * Mutable BasePO subclass holding a member id, name and Integer availability flag through plain
 * getters and setters. purchaseMemberId and isAvailable match PurchaseMemberFreePickPO by name and
 * type, but the two classes share no code, so changes to one are not reflected in the other.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class PurchaseMemberPO extends BasePO {

    private Long purchaseMemberId;
    /**
     * Stored exactly as given, with no trimming or null check.
     */
    private String purchaseMemberName;
    private Integer isAvailable;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public String getPurchaseMemberName() {
        return purchaseMemberName;
    }

    public void setPurchaseMemberName(String purchaseMemberName) {
        this.purchaseMemberName = purchaseMemberName;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

}
