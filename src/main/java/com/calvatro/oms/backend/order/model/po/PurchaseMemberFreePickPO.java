package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class PurchaseMemberFreePickPO extends BasePO {

    private Long purchaseMemberId;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

}
