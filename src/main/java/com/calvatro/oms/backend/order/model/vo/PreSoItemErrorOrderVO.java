/*
 * Pairs a channel item code with a storeMpId, both plain settable Strings with no checks, null
 * until set.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class PreSoItemErrorOrderVO extends BaseVO {
    private String channelItemCode;
    /**
     * Kept as a String rather than a number, so no numeric parsing or range check happens here.
     */
    private String storeMpId;

    public String getChannelItemCode() {
        return channelItemCode;
    }

    public void setChannelItemCode(String channelItemCode) {
        this.channelItemCode = channelItemCode;
    }

    public String getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(String storeMpId) {
        this.storeMpId = storeMpId;
    }
}
