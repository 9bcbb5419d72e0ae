/*
 * Holds service-related values for an order line, keyed by orderCode and soItemId, as a mutable
 * bean with one field per value and no checks between them.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class SoItemServiceDTO implements IEntity {
    private String orderCode;
    private Long soItemId;
    private Long serviceShopId;
    private String serviceShopName;
    /**
     * serviceBeginDateTime and serviceEndDateTime keep the Date object passed in and hand back
     * that same object, so calling setTime on a returned Date changes this bean too. Nothing here
     * checks that the begin comes before the end.
     */
    private Date serviceBeginDateTime;
    private Date serviceEndDateTime;
    private String serviceCode;
    /**
     * serviceStatus and canReturnTime are boxed Integers with no range or unit checked here, and
     * unboxing either while it is null throws NullPointerException.
     */
    private Integer serviceStatus;
    private Integer canReturnTime;
    /**
     * orderRemarkMerchant2user is free text stored unchanged.
     */
    private String orderRemarkMerchant2user;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Long getServiceShopId() {
        return serviceShopId;
    }

    public void setServiceShopId(Long serviceShopId) {
        this.serviceShopId = serviceShopId;
    }

    public String getServiceShopName() {
        return serviceShopName;
    }

    public void setServiceShopName(String serviceShopName) {
        this.serviceShopName = serviceShopName;
    }

    public Date getServiceBeginDateTime() {
        return serviceBeginDateTime;
    }

    public void setServiceBeginDateTime(Date serviceBeginDateTime) {
        this.serviceBeginDateTime = serviceBeginDateTime;
    }

    public Date getServiceEndDateTime() {
        return serviceEndDateTime;
    }

    public void setServiceEndDateTime(Date serviceEndDateTime) {
        this.serviceEndDateTime = serviceEndDateTime;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Integer getCanReturnTime() {
        return canReturnTime;
    }

    public void setCanReturnTime(Integer canReturnTime) {
        this.canReturnTime = canReturnTime;
    }

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }
}
