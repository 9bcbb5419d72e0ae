/*
 * Holds a status code with its text description for a business type and a Long unionBuId; it
 * extends BasePO.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class OmsStatusPO extends BasePO {

    private String buType;
    /**
     * statusCode and statusCodeDesc are set apart, so a new code does not update its description.
     */
    private Integer statusCode;
    private String statusCodeDesc;
    /**
     * unionBuId is null until set.
     */
    private Long unionBuId;

    public String getBuType() {
        return buType;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCodeDesc() {
        return statusCodeDesc;
    }

    public void setStatusCodeDesc(String statusCodeDesc) {
        this.statusCodeDesc = statusCodeDesc;
    }

    public Long getUnionBuId() {
        return unionBuId;
    }

    public void setUnionBuId(Long unionBuId) {
        this.unionBuId = unionBuId;
    }

}
