/*
 * Wraps one Long storeMpId, null until set, without extending BasePO.
 */
package com.calvatro.oms.backend.order.model.po;

public class GeneralProduct {

    private Long storeMpId;

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

}
