/*
 * Holds a userId, a storeMpId and an exchanged count as a mutable bean. Each field has one getter
 * and one setter, and the class does nothing but store and return those values.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoItemPointExchangeVO extends BaseVO {
    private Long userId;
    private Long storeMpId;
    /**
     * The accessors take their names from this field's spelling, getToatlExchangedNum and
     * setToatlExchangedNum. The value starts null, so unboxing it into an int before it is set
     * throws NullPointerException.
     */
    private Integer toatlExchangedNum;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Integer getToatlExchangedNum() {
        return toatlExchangedNum;
    }

    public void setToatlExchangedNum(Integer toatlExchangedNum) {
        this.toatlExchangedNum = toatlExchangedNum;
    }
}
