/*
 * Pairs a display name with a thirdCode String. Both are plain values with one getter and one
 * setter each, and there is no validation and no default.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DeliveryConfigVO extends BaseVO {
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
