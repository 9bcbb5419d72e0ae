/*
 * Holds a repair entry for an order or a return: orderCode with an Integer orderType, returnCode
 * and outReturnCode, a pushSource string, an Integer status, and sysSource with its sysSourceName.
 * The accessors assign and return values directly, with no checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class ExceptionOrderRepairPO extends BasePO {

    private String orderCode;
    private Integer orderType;
    /**
     * returnCode and outReturnCode are separate strings, and nothing here requires either of them
     * to be set.
     */
    private String outReturnCode;
    private String pushSource;
    private String returnCode;
    private Integer status;
    /**
     * sysSourceName is not looked up from sysSource, so the caller has to set both for them to
     * stay in step.
     */
    private String sysSource;
    private String sysSourceName;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getSysSourceName() {
        return sysSourceName;
    }

    public void setSysSourceName(String sysSourceName) {
        this.sysSourceName = sysSourceName;
    }

}
