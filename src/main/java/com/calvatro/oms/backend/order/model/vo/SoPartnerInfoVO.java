/*
 * Describes the partner tied to one order: an order code, an Integer partner id, and name,
 * organisation, department and title strings, each with a plain getter and setter.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoPartnerInfoVO extends BaseVO {
    private String orderCode;
    /**
     * This id is an Integer, while other ids in this package, such as merchantId and userId, are
     * Long, so comparing or copying between them needs a conversion.
     */
    private Integer partnerId;
    /**
     * The name strings are independent, and none is built from the others.
     */
    private String fullName;
    private String orgName;
    private String deptName;
    private String titleName;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
