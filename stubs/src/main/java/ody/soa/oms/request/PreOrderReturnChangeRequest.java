// Stand-in for the remote centre API type PreOrderReturnChangeRequest (members its callers use).
package ody.soa.oms.request;

import java.math.BigDecimal;
import java.util.Date;
import ody.soa.util.IBaseModel;

public class PreOrderReturnChangeRequest implements IBaseModel<PreOrderReturnChangeRequest> {
    private Date auditTime;
    private String auditUser;
    private String companyName;
    private String expressCode;
    private Integer isLogisticsHandled;
    private String outDesc;
    private String outOid;
    private String outRefundId;
    private String reason;
    private BigDecimal refundFee;
    private Integer returnStatus;
    private String sid;
    private String sysSource;

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditUser() {
        return auditUser;
    }

    public void setAuditUser(String auditUser) {
        this.auditUser = auditUser;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public Integer getIsLogisticsHandled() {
        return isLogisticsHandled;
    }

    public void setIsLogisticsHandled(Integer isLogisticsHandled) {
        this.isLogisticsHandled = isLogisticsHandled;
    }

    public String getOutDesc() {
        return outDesc;
    }

    public void setOutDesc(String outDesc) {
        this.outDesc = outDesc;
    }

    public String getOutOid() {
        return outOid;
    }

    public void setOutOid(String outOid) {
        this.outOid = outOid;
    }

    public String getOutRefundId() {
        return outRefundId;
    }

    public void setOutRefundId(String outRefundId) {
        this.outRefundId = outRefundId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public BigDecimal getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(BigDecimal refundFee) {
        this.refundFee = refundFee;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
