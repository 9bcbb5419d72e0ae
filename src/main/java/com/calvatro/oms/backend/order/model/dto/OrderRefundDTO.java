/*
 * Carries an order code with a return-freight flag, an operating user and an operation type, all
 * as plain properties.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class OrderRefundDTO implements IEntity {
    private String orderCode;
    /**
     * isReturnFreight and operationType are boxed Integers, so null is possible and callers must
     * tell it apart from 0.
     */
    private Integer isReturnFreight;
    private String operationUser;
    private Integer operationType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(Integer isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public String getOperationUser() {
        return operationUser;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }
}
