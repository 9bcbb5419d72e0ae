/*
 * Links an order to a team for a period of service: team and disease-center ids with their names,
 * a service period, and start, expected-end and actual-end times, each with a plain getter and
 * setter and no logic.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoOrderTeamPO extends BasePO {

    /**
     * None of the three Dates is checked against another, so nothing stops actualEndTime or
     * expectEndTime from falling before startTime; each setter also keeps the caller's Date
     * object, so later changes to it show through.
     */
    private Date actualEndTime;
    /**
     * diseaseCenterId and teamDiseaseCenterId are separate Long fields; setting one does not fill
     * the other.
     */
    private Long diseaseCenterId;
    private Date expectEndTime;
    private String orderCode;
    /**
     * servicePeriod is a String and is not computed from startTime and expectEndTime.
     */
    private String servicePeriod;
    private Date startTime;
    private Long teamDiseaseCenterId;
    /**
     * teamName and teamDiseaseCenterName are held as given, not looked up from teamId or
     * teamDiseaseCenterId.
     */
    private String teamDiseaseCenterName;
    private Long teamId;
    private String teamName;

    public Date getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(Date actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public Long getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Long diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    public Date getExpectEndTime() {
        return expectEndTime;
    }

    public void setExpectEndTime(Date expectEndTime) {
        this.expectEndTime = expectEndTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getServicePeriod() {
        return servicePeriod;
    }

    public void setServicePeriod(String servicePeriod) {
        this.servicePeriod = servicePeriod;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getTeamDiseaseCenterId() {
        return teamDiseaseCenterId;
    }

    public void setTeamDiseaseCenterId(Long teamDiseaseCenterId) {
        this.teamDiseaseCenterId = teamDiseaseCenterId;
    }

    public String getTeamDiseaseCenterName() {
        return teamDiseaseCenterName;
    }

    public void setTeamDiseaseCenterName(String teamDiseaseCenterName) {
        this.teamDiseaseCenterName = teamDiseaseCenterName;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

}
