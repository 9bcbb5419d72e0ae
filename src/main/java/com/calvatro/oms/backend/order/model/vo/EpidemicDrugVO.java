/*
 * Holds eight nullable properties with plain accessors and no validation. Several use numeric or
 * list types where EpidemicDrugUseInfoVO uses String or Date.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class EpidemicDrugVO extends BaseVO {
    private String userName;
    private String userCertNo;
    private String mobile;
    private String address;
    /**
     * bodyTemperature is a boxed Double, so reading it as a double when it was never set throws
     * NullPointerException.
     */
    private Double bodyTemperature;
    /**
     * The setter keeps the caller's List reference rather than a copy. Later changes to that list,
     * or to the list the getter returns, show up in this object, and an unset list is null rather
     * than empty.
     */
    private List<Integer> abnormalSymptoms;
    private Integer highRiskAreaTrave;
    /**
     * recordTime is a Long rather than a Date, so unboxing it when unset throws
     * NullPointerException.
     */
    private Long recordTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCertNo() {
        return userCertNo;
    }

    public void setUserCertNo(String userCertNo) {
        this.userCertNo = userCertNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(Double bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public List<Integer> getAbnormalSymptoms() {
        return abnormalSymptoms;
    }

    public void setAbnormalSymptoms(List<Integer> abnormalSymptoms) {
        this.abnormalSymptoms = abnormalSymptoms;
    }

    public Integer getHighRiskAreaTrave() {
        return highRiskAreaTrave;
    }

    public void setHighRiskAreaTrave(Integer highRiskAreaTrave) {
        this.highRiskAreaTrave = highRiskAreaTrave;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }
}
