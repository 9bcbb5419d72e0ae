package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoReturnAttachmentDTO;
import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.List;

public class AuditReturnApplyRequestDTO implements IEntity {
    private Long returnId;
    private String orderRefuseReason;
    private String operationUser;
    private Boolean anotherReturnFlag;
    private String auditReason;
    private List<SoReturnAttachmentDTO> returnAttachmentVOList;
    private String orderCode;
    private BigDecimal actualReturnItemAmount;
    private BigDecimal applyReturnAmount;
    private String customerReturnReason;
    private Integer isPickUp;
    private String refundMethod;
    private String sysSource;
    private Integer operationType;
    private Integer returnStatus;
    private Integer inspectionResult;
    private String isReturnFreight;
    private BigDecimal actualReturnAmount;
    private BigDecimal freight;
    private BigDecimal returnAmount;
    private Boolean passCheckLockFailOrder;
    private Integer type;
    private Long merchantId;
    private String serviceReturnReason;
    private String consigneeProvince;
    private String consigneeCity;
    private String consigneeCounty;
    private String consigneeAddress;
    private String consigneeName;
    private String consigneeMobile;
    private Integer goodsReturnType;
    private BigDecimal returnPoint;
    private BigDecimal returnAmountPoint;
    private BigDecimal returnPaid;
    private BigDecimal returnGiftCard;
    private BigDecimal returnExtField1;
    private BigDecimal returnExtField2;
    private BigDecimal returnExtField3;
    private BigDecimal returnExtField4;
    private BigDecimal returnExtField5;
    private String returnCode;

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public String getOrderRefuseReason() {
        return orderRefuseReason;
    }

    public void setOrderRefuseReason(String orderRefuseReason) {
        this.orderRefuseReason = orderRefuseReason;
    }

    public String getOperationUser() {
        return operationUser;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public Boolean getAnotherReturnFlag() {
        return anotherReturnFlag;
    }

    public void setAnotherReturnFlag(Boolean anotherReturnFlag) {
        this.anotherReturnFlag = anotherReturnFlag;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public List<SoReturnAttachmentDTO> getReturnAttachmentVOList() {
        return returnAttachmentVOList;
    }

    public void setReturnAttachmentVOList(List<SoReturnAttachmentDTO> returnAttachmentVOList) {
        this.returnAttachmentVOList = returnAttachmentVOList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getActualReturnItemAmount() {
        return actualReturnItemAmount;
    }

    public void setActualReturnItemAmount(BigDecimal actualReturnItemAmount) {
        this.actualReturnItemAmount = actualReturnItemAmount;
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
    }

    public String getCustomerReturnReason() {
        return customerReturnReason;
    }

    public void setCustomerReturnReason(String customerReturnReason) {
        this.customerReturnReason = customerReturnReason;
    }

    public Integer getIsPickUp() {
        return isPickUp;
    }

    public void setIsPickUp(Integer isPickUp) {
        this.isPickUp = isPickUp;
    }

    public String getRefundMethod() {
        return refundMethod;
    }

    public void setRefundMethod(String refundMethod) {
        this.refundMethod = refundMethod;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public Integer getInspectionResult() {
        return inspectionResult;
    }

    public void setInspectionResult(Integer inspectionResult) {
        this.inspectionResult = inspectionResult;
    }

    public String getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(String isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Boolean getPassCheckLockFailOrder() {
        return passCheckLockFailOrder;
    }

    public void setPassCheckLockFailOrder(Boolean passCheckLockFailOrder) {
        this.passCheckLockFailOrder = passCheckLockFailOrder;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getServiceReturnReason() {
        return serviceReturnReason;
    }

    public void setServiceReturnReason(String serviceReturnReason) {
        this.serviceReturnReason = serviceReturnReason;
    }

    public String getConsigneeProvince() {
        return consigneeProvince;
    }

    public void setConsigneeProvince(String consigneeProvince) {
        this.consigneeProvince = consigneeProvince;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getConsigneeCounty() {
        return consigneeCounty;
    }

    public void setConsigneeCounty(String consigneeCounty) {
        this.consigneeCounty = consigneeCounty;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public Integer getGoodsReturnType() {
        return goodsReturnType;
    }

    public void setGoodsReturnType(Integer goodsReturnType) {
        this.goodsReturnType = goodsReturnType;
    }

    public BigDecimal getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(BigDecimal returnPoint) {
        this.returnPoint = returnPoint;
    }

    public BigDecimal getReturnAmountPoint() {
        return returnAmountPoint;
    }

    public void setReturnAmountPoint(BigDecimal returnAmountPoint) {
        this.returnAmountPoint = returnAmountPoint;
    }

    public BigDecimal getReturnPaid() {
        return returnPaid;
    }

    public void setReturnPaid(BigDecimal returnPaid) {
        this.returnPaid = returnPaid;
    }

    public BigDecimal getReturnGiftCard() {
        return returnGiftCard;
    }

    public void setReturnGiftCard(BigDecimal returnGiftCard) {
        this.returnGiftCard = returnGiftCard;
    }

    public BigDecimal getReturnExtField1() {
        return returnExtField1;
    }

    public void setReturnExtField1(BigDecimal returnExtField1) {
        this.returnExtField1 = returnExtField1;
    }

    public BigDecimal getReturnExtField2() {
        return returnExtField2;
    }

    public void setReturnExtField2(BigDecimal returnExtField2) {
        this.returnExtField2 = returnExtField2;
    }

    public BigDecimal getReturnExtField3() {
        return returnExtField3;
    }

    public void setReturnExtField3(BigDecimal returnExtField3) {
        this.returnExtField3 = returnExtField3;
    }

    public BigDecimal getReturnExtField4() {
        return returnExtField4;
    }

    public void setReturnExtField4(BigDecimal returnExtField4) {
        this.returnExtField4 = returnExtField4;
    }

    public BigDecimal getReturnExtField5() {
        return returnExtField5;
    }

    public void setReturnExtField5(BigDecimal returnExtField5) {
        this.returnExtField5 = returnExtField5;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
