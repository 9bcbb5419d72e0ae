/*
 * Serializable base holding storeMpId and itemId. ChannelSkuVO extends it and redeclares storeMpId
 * in its own field.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import java.io.Serializable;

public class AbstractChannelEntityVO implements Serializable {
    private Long storeMpId;
    private String itemId;

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
