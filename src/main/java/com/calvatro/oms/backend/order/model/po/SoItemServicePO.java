/*
 * Holds one row of item-level service data as a mutable bean: each field has a plain getter and
 * setter, nothing is computed, validated or copied, and every field stays null until set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoItemServicePO extends BasePO {

    private String orderCode;
    private String orderRemarkMerchant2user;
    private String serviceCode;
    /**
     * The setter keeps the caller's Date object itself, so changing that Date afterwards also
     * changes what getServiceEndDateTime returns.
     */
    private Date serviceEndDateTime;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer serviceStatus;
    private Long soItemId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Date getServiceEndDateTime() {
        return serviceEndDateTime;
    }

    public void setServiceEndDateTime(Date serviceEndDateTime) {
        this.serviceEndDateTime = serviceEndDateTime;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

}
