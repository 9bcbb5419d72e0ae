/*
 * Carries a service record for one order line, keyed by soItemId and orderCode. It holds a service
 * code, an Integer status, an end Date and a remark string, each stored and returned through a
 * plain getter and setter with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;

public class SoItemServiceVO extends BaseVO {
    private String orderCode;
    /**
     * The setter stores the caller's Date object and the getter hands back that same object, with
     * no copy made. Calling setTime through any holder of that reference changes the value this
     * object reports.
     */
    private Date serviceEndDateTime;
    private Long soItemId;
    private String serviceCode;
    /**
     * Any int, or null, is accepted as the status. Compare statuses with equals rather than ==,
     * because == on Integer compares references and only values from -128 to 127 are sure to be
     * cached.
     */
    private Integer serviceStatus;
    private String orderRemarkMerchant2user;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getServiceEndDateTime() {
        return serviceEndDateTime;
    }

    public void setServiceEndDateTime(Date serviceEndDateTime) {
        this.serviceEndDateTime = serviceEndDateTime;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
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

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }
}
