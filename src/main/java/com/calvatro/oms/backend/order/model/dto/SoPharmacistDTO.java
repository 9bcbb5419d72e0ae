/*
 * Carries a pharmacist's identity, enable flag and signing details (flow, file ids, PDF link,
 * status and time) as nullable fields. Each accessor only returns or assigns its field, so no
 * value is validated, defaulted or derived from another here. The class keeps two distinct user
 * fields, userId and userid, each with its own getter and setter, and nothing links their values.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class SoPharmacistDTO implements IEntity {
    private Long userId;
    private Long id;
    /**
     * Kept as a plain String with no format check, masking or validation applied by this class.
     */
    private String idCardNo;
    private String pharmacistName;
    private String username;
    /**
     * Integer with no enforced range or default; a pharmacist built without setting it reads as
     * null, which callers must tell apart from any enabled or disabled value.
     */
    private Integer isDisabled;
    private String pharmacistCode;
    private String qrUrl;
    private String requestId;
    private String signFlowId;
    private String signNameFileId;
    private String signPdfFileId;
    private String signPdfUrl;
    /**
     * Any Integer or null is accepted; no transition order between signing states is enforced
     * here.
     */
    private Integer signStatus;
    /**
     * Mutable Date held by reference, so changes to the caller's instance show through
     * getSignTime.
     */
    private Date signTime;
    /**
     * A separate field from userId: JavaBeans property names are case-sensitive, so getUserid maps
     * to property userid and getUserId to userId, and setting one leaves the other unchanged.
     */
    private Long userid;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPharmacistName() {
        return pharmacistName;
    }

    public void setPharmacistName(String pharmacistName) {
        this.pharmacistName = pharmacistName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getPharmacistCode() {
        return pharmacistCode;
    }

    public void setPharmacistCode(String pharmacistCode) {
        this.pharmacistCode = pharmacistCode;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSignFlowId() {
        return signFlowId;
    }

    public void setSignFlowId(String signFlowId) {
        this.signFlowId = signFlowId;
    }

    public String getSignNameFileId() {
        return signNameFileId;
    }

    public void setSignNameFileId(String signNameFileId) {
        this.signNameFileId = signNameFileId;
    }

    public String getSignPdfFileId() {
        return signPdfFileId;
    }

    public void setSignPdfFileId(String signPdfFileId) {
        this.signPdfFileId = signPdfFileId;
    }

    public String getSignPdfUrl() {
        return signPdfUrl;
    }

    public void setSignPdfUrl(String signPdfUrl) {
        this.signPdfUrl = signPdfUrl;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }
}
