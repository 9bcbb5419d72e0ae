/*
 * Holds a per-user, per-store-product exchange count as three nullable fields on BasePO, with no
 * logic beyond get and set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoItemPointExchangePO extends BasePO {

    private Long storeMpId;
    private Integer toatlExchangedNum;
    private Long userId;

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Integer getToatlExchangedNum() {
        return toatlExchangedNum;
    }

    /**
     * Stored as given. Nothing here stops a negative count or increments the total, so callers
     * must update it themselves.
     */
    public void setToatlExchangedNum(Integer toatlExchangedNum) {
        this.toatlExchangedNum = toatlExchangedNum;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
