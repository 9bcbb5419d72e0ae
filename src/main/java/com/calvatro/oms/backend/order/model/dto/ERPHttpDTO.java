/*
 * Carries a list of order codes with two Integer values as a mutable bean whose accessors only
 * read or assign fields.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class ERPHttpDTO implements IEntity {
    private List<String> orderCodes;
    private Integer bizType;
    private Integer erpStatus;

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getOrderCodes.
     */
    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public Integer getErpStatus() {
        return erpStatus;
    }

    public void setErpStatus(Integer erpStatus) {
        this.erpStatus = erpStatus;
    }
}
