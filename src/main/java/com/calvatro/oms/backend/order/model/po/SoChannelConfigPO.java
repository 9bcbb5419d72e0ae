/*
 * Mutable bean extending BasePO that holds a channel code and a boxed Integer flag, each with a
 * plain getter and setter. The flag is null until set, so unboxing it early throws
 * NullPointerException.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoChannelConfigPO extends BasePO {

    private String channelCode;
    private Integer isBatchCreateOrder;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getIsBatchCreateOrder() {
        return isBatchCreateOrder;
    }

    public void setIsBatchCreateOrder(Integer isBatchCreateOrder) {
        this.isBatchCreateOrder = isBatchCreateOrder;
    }

}
