/*
 * Carries only a disable flag as a boxed Integer, which is null until set and is not
 * range-checked.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class MsgTemplateDTO implements IEntity {
    private Integer isDisable;

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }
}
