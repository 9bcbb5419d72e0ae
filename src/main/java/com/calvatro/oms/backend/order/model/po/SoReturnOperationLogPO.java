/*
 * Holds one operation-log entry for a return as plain private fields, each read and written only
 * through its own getter and setter. The accessors pass values straight through with no checks,
 * defaults or conversions, so every field accepts null. Nothing ties the order and return codes
 * here to each other or to any other object.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoReturnOperationLogPO extends BasePO {

    private String operationContent;
    /**
     * The setter keeps the caller's Date instance and the getter returns that same instance, so
     * changing it elsewhere changes this time too.
     */
    private Date operationTime;
    private String operationUser;
    private String orderCode;
    private String outOrderCode;
    private String outReturnCode;
    private String returnCode;
    /**
     * Nullable Integer with no range check; unboxing it to int while it is unset throws
     * NullPointerException.
     */
    private Integer type;

    public String getOperationContent() {
        return operationContent;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    public String getOperationUser() {
        return operationUser;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
