/*
 * Holds a channel code and a boxed Integer batch-creation flag next to the inherited BaseVO
 * fields. Both pass through plain accessors, and null is allowed.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoChannelConfigVO extends BaseVO {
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
