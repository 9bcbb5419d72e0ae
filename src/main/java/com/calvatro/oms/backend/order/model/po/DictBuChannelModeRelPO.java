/*
 * Links a channelMode string to a configuration through dictBuConfigId and adds an isDisabled
 * flag. DictBuConfigPO, DictBuConfigItemPO and DictBuOrderTypeRelPO declare the same Long field,
 * so rows of these classes can be matched on it.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DictBuChannelModeRelPO extends BasePO {

    private String channelMode;
    private Long dictBuConfigId;
    /**
     * This flag is an Integer rather than a boolean, so it can be null when unset, and the setter
     * accepts any value.
     */
    private Integer isDisabled;

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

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

}
