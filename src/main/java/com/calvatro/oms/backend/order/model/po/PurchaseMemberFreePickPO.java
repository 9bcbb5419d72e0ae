/*
 * Mutable BasePO subclass pairing a Long purchaseMemberId with an Integer isAvailable flag; both
 * start null and neither setter checks its value.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class PurchaseMemberFreePickPO extends BasePO {

    private Long purchaseMemberId;
    /**
     * Boxed Integer, so getIsAvailable() == 1 throws NullPointerException while it is unset.
     */
    private Integer isAvailable;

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

}
