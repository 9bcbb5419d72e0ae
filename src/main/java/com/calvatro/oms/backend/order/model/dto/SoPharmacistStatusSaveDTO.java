/*
 * Holds an id and an isDisabled value, both marked @NotNull; a Bean Validation run rejects either
 * being null, though the setters themselves accept null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import javax.validation.constraints.NotNull;

public class SoPharmacistStatusSaveDTO implements IEntity {
    @NotNull
    private Long id;
    @NotNull
    private Integer isDisabled;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }
}
