// Stand-in for the remote centre API type UpdateDDJKOrderStatusVO (members its callers use).
package ody.soa.oms.request;

import java.util.Date;

public class UpdateDDJKOrderStatusVO {
    private Date actualEndTime;
    private Integer operationType;
    private String orderCode;
    private Integer orderStatus;
    private PartnerVO partner;
    private Date teamServiceEndTime;
    private Date teamServiceStartTime;

    public Date getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(Date actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public PartnerVO getPartner() {
        return partner;
    }

    public void setPartner(PartnerVO partner) {
        this.partner = partner;
    }

    public Date getTeamServiceEndTime() {
        return teamServiceEndTime;
    }

    public void setTeamServiceEndTime(Date teamServiceEndTime) {
        this.teamServiceEndTime = teamServiceEndTime;
    }

    public Date getTeamServiceStartTime() {
        return teamServiceStartTime;
    }

    public void setTeamServiceStartTime(Date teamServiceStartTime) {
        this.teamServiceStartTime = teamServiceStartTime;
    }
}
