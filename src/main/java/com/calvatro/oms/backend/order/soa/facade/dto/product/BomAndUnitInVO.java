/*
 * Serializable input carrying a single unit code string, null until set.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;

public class BomAndUnitInVO implements Serializable {
    private String unitCode;

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }
}
