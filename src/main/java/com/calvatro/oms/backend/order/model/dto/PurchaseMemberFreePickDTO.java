/*
 * Pairs a record id with a purchase member id as two nullable Long values with plain accessors.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PurchaseMemberFreePickDTO implements IEntity {
    private Long id;
    /**
     * Compare these ids with equals rather than ==, because Long values above 127 are not
     * guaranteed to be the same boxed instance.
     */
    private Long purchaseMemberId;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
