/*
 * Gathers the data for one return's detail into a single mutable bean: order header fields,
 * receiver contact and address parts, reason texts, picture lists, partner and team data, fees,
 * lock and status codes, and the list of returned lines. Each field has a plain getter and setter
 * and nothing is derived, so codes and their text forms are filled separately by whoever builds
 * the object. List and object fields are stored and returned by reference, not copied, so changes
 * made through a getter's result show up in this object.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoReturnDetailVO extends BaseVO {
    /**
     * Returned lines as SoReturnItemVO; the reference is kept as given, so it may be null or
     * empty, and callers iterating it should check for null first.
     */
    private List<SoReturnItemVO> returnItemVOList;
    private String orderCode;
    private String sysSource;
    private Integer orderType;
    /**
     * java.util.Date is mutable and the getter hands back the stored instance, so changing the
     * returned Date changes this object's value too.
     */
    private Date orderCreateTime;
    private Integer orderStatus;
    private String goodReceiverName;
    private String goodReceiverAddress;
    private String goodReceiverMobile;
    /**
     * The reason texts are plain strings set by the caller; no code here maps a reason code to
     * them or keeps them in step with any code field.
     */
    private String returnReasonStr;
    private String customerReturnReasonStr;
    /**
     * This field and orderRefuseReason further down are separate; neither is derived from the
     * other, so both must be set if both are shown.
     */
    private String orderRefuseReasonStr;
    /**
     * Province, city and area are stored beside the full address with no check that they agree
     * with it.
     */
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String serviceReturnReasonStr;
    /**
     * Boxed Integer flag; null when unset, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer isAllReturn;
    /**
     * The audit and inspection pictures are plain string lists, while returnPicVOList holds
     * SoReturnPicVO objects; the three lists are independent and none is filled from another.
     */
    private List<String> auditPicList;
    private List<String> inspectionPicList;
    private List<SoReturnPicVO> returnPicVOList;
    /**
     * Held as a String, unlike surplusDeliveryFee, which is a BigDecimal; arithmetic between the
     * two needs this value parsed first, and new BigDecimal(String) throws NumberFormatException
     * on a non-numeric value.
     */
    private String orderDeliveryFee;
    /**
     * Nested partner data held by reference; it stays null when no partner details were set.
     */
    private SoPartnerInfoVO soPartnerInfoVO;
    /**
     * teamId, teamName and teamDiseaseCenterName are three independent fields; setting the id does
     * not fill the names.
     */
    private Long teamId;
    private String teamName;
    private String teamDiseaseCenterName;
    /**
     * BigDecimal with no fixed scale; compare with compareTo, because equals treats 5.0 and 5.00
     * as different.
     */
    private BigDecimal surplusDeliveryFee;
    /**
     * The numeric lock flag and its text form isLockOrderStr are stored separately; setting one
     * leaves the other unchanged, so a caller that changes the flag must also reset the text to
     * keep them matching.
     */
    private Integer isLockOrder;
    private String isLockOrderStr;
    /**
     * Status and result codes are boxed integers with no range check; any value, including null,
     * is kept as set.
     */
    private Integer returnStatus;
    /**
     * Audit and refusal reasons are free text, neither validated nor trimmed.
     */
    private String auditReason;
    private String orderRefuseReason;
    private Integer inspectionResult;
    private String inspectionDesc;
    /**
     * Stored as an Integer with no range check; it is independent of teamId and the partner data.
     */
    private Integer platformId;

    public List<SoReturnItemVO> getReturnItemVOList() {
        return returnItemVOList;
    }

    public void setReturnItemVOList(List<SoReturnItemVO> returnItemVOList) {
        this.returnItemVOList = returnItemVOList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getReturnReasonStr() {
        return returnReasonStr;
    }

    public void setReturnReasonStr(String returnReasonStr) {
        this.returnReasonStr = returnReasonStr;
    }

    public String getCustomerReturnReasonStr() {
        return customerReturnReasonStr;
    }

    public void setCustomerReturnReasonStr(String customerReturnReasonStr) {
        this.customerReturnReasonStr = customerReturnReasonStr;
    }

    public String getOrderRefuseReasonStr() {
        return orderRefuseReasonStr;
    }

    public void setOrderRefuseReasonStr(String orderRefuseReasonStr) {
        this.orderRefuseReasonStr = orderRefuseReasonStr;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getServiceReturnReasonStr() {
        return serviceReturnReasonStr;
    }

    public void setServiceReturnReasonStr(String serviceReturnReasonStr) {
        this.serviceReturnReasonStr = serviceReturnReasonStr;
    }

    public Integer getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(Integer isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public List<String> getAuditPicList() {
        return auditPicList;
    }

    public void setAuditPicList(List<String> auditPicList) {
        this.auditPicList = auditPicList;
    }

    public List<String> getInspectionPicList() {
        return inspectionPicList;
    }

    public void setInspectionPicList(List<String> inspectionPicList) {
        this.inspectionPicList = inspectionPicList;
    }

    public List<SoReturnPicVO> getReturnPicVOList() {
        return returnPicVOList;
    }

    public void setReturnPicVOList(List<SoReturnPicVO> returnPicVOList) {
        this.returnPicVOList = returnPicVOList;
    }

    public String getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(String orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public SoPartnerInfoVO getSoPartnerInfoVO() {
        return soPartnerInfoVO;
    }

    public void setSoPartnerInfoVO(SoPartnerInfoVO soPartnerInfoVO) {
        this.soPartnerInfoVO = soPartnerInfoVO;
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

    public String getTeamDiseaseCenterName() {
        return teamDiseaseCenterName;
    }

    public void setTeamDiseaseCenterName(String teamDiseaseCenterName) {
        this.teamDiseaseCenterName = teamDiseaseCenterName;
    }

    public BigDecimal getSurplusDeliveryFee() {
        return surplusDeliveryFee;
    }

    public void setSurplusDeliveryFee(BigDecimal surplusDeliveryFee) {
        this.surplusDeliveryFee = surplusDeliveryFee;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public String getIsLockOrderStr() {
        return isLockOrderStr;
    }

    public void setIsLockOrderStr(String isLockOrderStr) {
        this.isLockOrderStr = isLockOrderStr;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getOrderRefuseReason() {
        return orderRefuseReason;
    }

    public void setOrderRefuseReason(String orderRefuseReason) {
        this.orderRefuseReason = orderRefuseReason;
    }

    public Integer getInspectionResult() {
        return inspectionResult;
    }

    public void setInspectionResult(Integer inspectionResult) {
        this.inspectionResult = inspectionResult;
    }

    public String getInspectionDesc() {
        return inspectionDesc;
    }

    public void setInspectionDesc(String inspectionDesc) {
        this.inspectionDesc = inspectionDesc;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }
}
