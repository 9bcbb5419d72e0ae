package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PurchaseMemberFreePickDTO implements IEntity {
    private Long purchaseMemberId;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }
}
