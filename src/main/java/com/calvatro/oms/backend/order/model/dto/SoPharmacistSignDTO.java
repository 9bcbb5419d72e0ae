/*
 * Holds a single id whose @NotNull is enforced only when a Bean Validation validator checks the
 * object.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import javax.validation.constraints.NotNull;

public class SoPharmacistSignDTO implements IEntity {
    @NotNull
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
