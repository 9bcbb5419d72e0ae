/*
 * Records an error raised against an order: its order codes, error type and reason, flow fields,
 * status and type codes, and a remark with its time and user. All of these are plain fields behind
 * direct accessors, with no derived values and no checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoErrorPO extends BasePO {

    /**
     * The setter keeps the caller's Date reference instead of copying it, so mutating that Date
     * afterwards also changes this record.
     */
    private Date changeStatusDate;
    /**
     * errorReason and errorRemark are independent Strings, and nothing ties one to the other.
     */
    private String errorReason;
    private String errorRemark;
    private String errorType;
    private String flow;
    private String flowCode;
    private String orderCode;
    private String outOrderCode;
    /**
     * status and type are boxed Integers with no range check here, so any code value is accepted,
     * and null means unset.
     */
    private Integer status;
    private Integer type;
    private String remark;
    /**
     * remark, remarkTime and remarkUser are written by separate setters, so updating a remark
     * means setting all three to keep them in step. remarkTime also shares the caller's Date
     * reference, as changeStatusDate does.
     */
    private Date remarkTime;
    private String remarkUser;

    public Date getChangeStatusDate() {
        return changeStatusDate;
    }

    public void setChangeStatusDate(Date changeStatusDate) {
        this.changeStatusDate = changeStatusDate;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getRemarkTime() {
        return remarkTime;
    }

    public void setRemarkTime(Date remarkTime) {
        this.remarkTime = remarkTime;
    }

    public String getRemarkUser() {
        return remarkUser;
    }

    public void setRemarkUser(String remarkUser) {
        this.remarkUser = remarkUser;
    }
}
