/*
 * Holds one return record as plain mutable properties. These are the handled and audit state with
 * their times and user, error details, Integer flags for goods return, full return, appeal, order
 * lock and logistics handling, outside ids, expressCode and companyName, reason, picUrls,
 * refundFee, returnStatus and type. Every getter returns what its setter stored, and no method
 * derives one field from another, so keeping related fields consistent is up to the caller.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class PreSoReturnVO extends BaseVO {
    /**
     * Boxed Integer flag that is null until set; no accepted values are enforced here.
     */
    private Integer isHandled;
    /**
     * The text and the numeric flag are independent: setIsHandled(1) leaves isHandledText
     * unchanged, so both must be set together to agree.
     */
    private String isHandledText;
    /**
     * Every Date here is a mutable java.util.Date returned by reference, so changing a fetched
     * Date changes this record too.
     */
    private Date auditTime;
    private String auditUser;
    private String companyName;
    private Date created;
    /**
     * errorRemark and errorTime are separate; setting a remark does not stamp errorTime.
     */
    private String errorRemark;
    private Date errorTime;
    private String expressCode;
    private String extInfo;
    private Date handleTime;
    /**
     * These Integer flags have no range check and can each be null, so unboxing one into an int or
     * a comparison needs a null check first.
     */
    private Integer hasGoodReturn;
    private Integer isAllReturn;
    private Integer isAppeal;
    private Integer isLockOrder;
    private Integer isLogisticsHandled;
    /**
     * This String is set on its own; nothing links its value to isLockOrder.
     */
    private String lockOrderErrorMeg;
    private String outDesc;
    private String outOid;
    private String outRefundId;
    private String outTid;
    /**
     * picUrls is a single String; this class neither splits nor checks its contents.
     */
    private String picUrls;
    private String reason;
    /**
     * Under equals, 5.0 and 5.00 differ because scale counts, yet compareTo gives 0, so compare
     * refund amounts with compareTo.
     */
    private BigDecimal refundFee;
    /**
     * returnStatus and type are plain Integers with no enumeration or range enforced in this
     * class.
     */
    private Integer returnStatus;
    /**
     * sid, sysSource and the out ids are unchecked Strings, so both empty and null values are
     * stored.
     */
    private String sid;
    private String sysSource;
    private Integer type;

    public Integer getIsHandled() {
        return isHandled;
    }

    public void setIsHandled(Integer isHandled) {
        this.isHandled = isHandled;
    }

    public String getIsHandledText() {
        return isHandledText;
    }

    public void setIsHandledText(String isHandledText) {
        this.isHandledText = isHandledText;
    }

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

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Date getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(Date errorTime) {
        this.errorTime = errorTime;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public Integer getHasGoodReturn() {
        return hasGoodReturn;
    }

    public void setHasGoodReturn(Integer hasGoodReturn) {
        this.hasGoodReturn = hasGoodReturn;
    }

    public Integer getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(Integer isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public Integer getIsAppeal() {
        return isAppeal;
    }

    public void setIsAppeal(Integer isAppeal) {
        this.isAppeal = isAppeal;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public Integer getIsLogisticsHandled() {
        return isLogisticsHandled;
    }

    public void setIsLogisticsHandled(Integer isLogisticsHandled) {
        this.isLogisticsHandled = isLogisticsHandled;
    }

    public String getLockOrderErrorMeg() {
        return lockOrderErrorMeg;
    }

    public void setLockOrderErrorMeg(String lockOrderErrorMeg) {
        this.lockOrderErrorMeg = lockOrderErrorMeg;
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

    public String getOutTid() {
        return outTid;
    }

    public void setOutTid(String outTid) {
        this.outTid = outTid;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
