/*
 * Records the outcome of handling a return: its code, the operator name, the operation time and an
 * order confirmation time, each settable on its own.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class ReturnResultDTO implements IEntity {
    private String returnCode;
    /**
     * The Dates are held by reference without copying, so mutating a passed or returned Date
     * alters this object; either Date may be null.
     */
    private Date operateTime;
    private String operateName;
    private Date orderConfirmTime;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public Date getOrderConfirmTime() {
        return orderConfirmTime;
    }

    public void setOrderConfirmTime(Date orderConfirmTime) {
        this.orderConfirmTime = orderConfirmTime;
    }
}
