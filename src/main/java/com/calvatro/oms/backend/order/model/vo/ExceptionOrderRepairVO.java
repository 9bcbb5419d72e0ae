/*
 * Carries nine nullable properties, each a plain field with a getter and setter, and contains no
 * logic that ties one field to another.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class ExceptionOrderRepairVO extends BaseVO {
    /**
     * orderType is a boxed Integer, so it is null until set and throws NullPointerException if
     * unboxed in that state.
     */
    private Integer orderType;
    /**
     * statusName and status are stored separately and never derived from each other here, so
     * updating status leaves statusName unchanged unless the caller sets it too. The same holds
     * for sysSourceName alongside sysSource.
     */
    private String statusName;
    private Integer status;
    private String sysSource;
    private String pushSource;
    private String orderCode;
    private String outReturnCode;
    private String returnCode;
    private String sysSourceName;

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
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

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getSysSourceName() {
        return sysSourceName;
    }

    public void setSysSourceName(String sysSourceName) {
        this.sysSourceName = sysSourceName;
    }
}
