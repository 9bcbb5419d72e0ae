/*
 * Holds one record tied to an order: identity and contact fields, symptom and temperature entries,
 * an address, a source marker and a record time. Every accessor only reads or assigns its field,
 * so nothing here validates, masks or formats any value.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class EpidemicDrugUseInfoDTO implements IEntity {
    private Long id;
    private String abnormalSymptoms;
    private String address;
    /**
     * Stored as a String, so no unit or numeric range is enforced; a value such as "37.2" must be
     * parsed before any comparison, and a non-numeric entry fails only at that point.
     */
    private String bodyTemperature;
    /**
     * drugBuyerCardid and userCertNo are separate fields with no check linking them, so either may
     * be set without the other.
     */
    private String drugBuyerCardid;
    /**
     * No format check is made; any String, including an empty one, is stored.
     */
    private String emergencyContactMobile;
    /**
     * Kept as a String rather than a boolean, so any text is accepted and callers must agree on
     * its values.
     */
    private String highRiskAreaTrave;
    private String mobile;
    private String orderCode;
    private String outOrderCode;
    /**
     * java.util.Date is mutable and the same instance is stored and returned, so changing the
     * object from getRecordTime also changes this bean.
     */
    private Date recordTime;
    private String sysSource;
    private String userCertNo;
    private String userName;

    public String getAbnormalSymptoms() {
        return abnormalSymptoms;
    }

    public void setAbnormalSymptoms(String abnormalSymptoms) {
        this.abnormalSymptoms = abnormalSymptoms;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(String bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public String getDrugBuyerCardid() {
        return drugBuyerCardid;
    }

    public void setDrugBuyerCardid(String drugBuyerCardid) {
        this.drugBuyerCardid = drugBuyerCardid;
    }

    public String getEmergencyContactMobile() {
        return emergencyContactMobile;
    }

    public void setEmergencyContactMobile(String emergencyContactMobile) {
        this.emergencyContactMobile = emergencyContactMobile;
    }

    public String getHighRiskAreaTrave() {
        return highRiskAreaTrave;
    }

    public void setHighRiskAreaTrave(String highRiskAreaTrave) {
        this.highRiskAreaTrave = highRiskAreaTrave;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getUserCertNo() {
        return userCertNo;
    }

    public void setUserCertNo(String userCertNo) {
        this.userCertNo = userCertNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
