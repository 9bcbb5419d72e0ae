/*
 * Carries order and return codes, in both single and list form, with a type, a status and source
 * fields, as a mutable bean whose accessors only read or assign.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class ExceptionOrderRepairDTO implements IEntity {
    /**
     * Integer with no range check; null means not set.
     */
    private Integer orderType;
    private Integer status;
    /**
     * The list and the single orderCode below are independent; setting one leaves the other
     * untouched, so code reading this bean must check which one was filled.
     */
    private List<String> orderCodes;
    /**
     * Likewise independent of returnCode; both lists are stored by reference, so changing a
     * caller's list changes what the getter returns.
     */
    private List<String> returnCodes;
    private String orderCode;
    private String outReturnCode;
    private String pushSource;
    private String returnCode;
    /**
     * sysSource and sysSourceName are set separately, and nothing keeps the name matching the
     * source.
     */
    private String sysSource;
    private String sysSourceName;

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public List<String> getReturnCodes() {
        return returnCodes;
    }

    public void setReturnCodes(List<String> returnCodes) {
        this.returnCodes = returnCodes;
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
