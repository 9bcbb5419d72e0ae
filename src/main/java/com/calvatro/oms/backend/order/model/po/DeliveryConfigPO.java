/*
 * Holds a delivery configuration record with a name and a thirdCode string on top of BasePO,
 * through plain accessors that neither validate nor transform values.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DeliveryConfigPO extends BasePO {

    private String name;
    private String thirdCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

}
