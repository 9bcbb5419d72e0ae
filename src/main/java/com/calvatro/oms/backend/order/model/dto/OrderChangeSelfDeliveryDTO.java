/*
 * Carries a single platform order id as a String, null until set, with no format check.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class OrderChangeSelfDeliveryDTO implements IEntity {
    private String platformOrderId;

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }
}
