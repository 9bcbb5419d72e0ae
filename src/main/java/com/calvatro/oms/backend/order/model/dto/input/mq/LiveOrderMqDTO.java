/*
 * Describes an order by orderCode, with per-live item lines, a list of allReturnedLiveIds and a
 * reverseOrder flag, all starting null and stored by reference.
 */
package com.calvatro.oms.backend.order.model.dto.input.mq;

import java.io.Serializable;
import java.util.List;

public class LiveOrderMqDTO implements Serializable {
    private String orderCode;
    private List<LiveOrderMqItemDTO> items;
    private List<Long> allReturnedLiveIds;
    /**
     * Boxed Boolean, so it has three states: true, false and null;
     * Boolean.TRUE.equals(reverseOrder) treats null as false, while unboxing null throws
     * NullPointerException.
     */
    private Boolean reverseOrder;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<LiveOrderMqItemDTO> getItems() {
        return items;
    }

    public void setItems(List<LiveOrderMqItemDTO> items) {
        this.items = items;
    }

    public List<Long> getAllReturnedLiveIds() {
        return allReturnedLiveIds;
    }

    public void setAllReturnedLiveIds(List<Long> allReturnedLiveIds) {
        this.allReturnedLiveIds = allReturnedLiveIds;
    }

    public Boolean getReverseOrder() {
        return reverseOrder;
    }

    public void setReverseOrder(Boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }
}
