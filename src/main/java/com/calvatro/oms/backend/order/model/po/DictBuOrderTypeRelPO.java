/*
 * Relates an Integer orderType and its text description to a configuration through dictBuConfigId,
 * together with an isDisabled flag.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DictBuOrderTypeRelPO extends BasePO {

    private Long dictBuConfigId;
    private Integer isDisabled;
    /**
     * This is a boxed Integer, so compare values with equals, because == is only reliable inside
     * the small cached range of -128 to 127. orderTypeDesc is never derived from it and has to be
     * set separately.
     */
    private Integer orderType;
    private String orderTypeDesc;

    public Long getDictBuConfigId() {
        return dictBuConfigId;
    }

    public void setDictBuConfigId(Long dictBuConfigId) {
        this.dictBuConfigId = dictBuConfigId;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }

    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }

}
