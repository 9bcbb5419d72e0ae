/*
 * Holds one return's data as a flat mutable bean of amounts, dates, receiver fields, codes and
 * display strings. Most text forms, such as sysSourceStr, refundStatusStr and deadlineTimeStr, are
 * stored fields the caller must fill, while the type and return-status names are computed on each
 * read by looking the integer code up through OrderDictUtils. Fields are returned by reference, so
 * mutable Date and List values are shared with callers. Setters can be called in any order, since
 * no field depends on another at set time.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoReturnExportVO extends BaseVO {
    /**
     * The actual and applied return amounts and freight are separate BigDecimals; nothing here
     * relates them to each other or recomputes any of them.
     */
    private BigDecimal actualReturnAmount;
    private BigDecimal freight;
    private String sysSource;
    /**
     * The text form of sysSource is a separate field, not derived from it; a row whose sysSource
     * was set but not this field reads back a null label.
     */
    private String sysSourceStr;
    /**
     * Unlike returnStatus, whose label getReturnStatusStr computes, the refund status label is
     * stored and must be set alongside refundStatus, or the two can disagree.
     */
    private String refundStatusStr;
    private Integer refundStatus;
    /**
     * deadlineTime and deadlineTimeStr are independent: setting the Date does not format it, so
     * the string keeps whatever was last set, or null.
     */
    private Date deadlineTime;
    private String deadlineTimeStr;
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String goodReceiverCountry;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    /**
     * County and area are both present as separate fields, each stored as given; neither is filled
     * from the other.
     */
    private String goodReceiverCounty;
    private String goodReceiverArea;
    private String goodReceiverAddress;
    private String receiveMsg;
    private String orderCode;
    /**
     * Ingredient list stored by reference and possibly null; code that iterates it must handle
     * null.
     */
    private List<SoItemIngredientVO> soItemIngredientList;
    private Long soItemId;
    private String returnCode;
    /**
     * Integer code read by getTypeStr; changing it changes that label on the next read, because
     * the name is looked up each time rather than stored.
     */
    private Integer type;
    private BigDecimal applyReturnAmount;
    /**
     * Backs getReturnStatusStr, so setting this code is enough for the label; there is no separate
     * string field to update.
     */
    private Integer returnStatus;
    /**
     * Audit and refund times are mutable Date objects returned as stored, so a caller that
     * modifies one alters this row.
     */
    private Date auditTime;
    private Date refundTime;
    /**
     * outOrderCode and outReturnCode are kept as plain strings beside orderCode and returnCode,
     * with no check linking them.
     */
    private String outOrderCode;
    private String outReturnCode;
    private String storeName;
    private String userName;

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

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getSysSourceStr() {
        return sysSourceStr;
    }

    public void setSysSourceStr(String sysSourceStr) {
        this.sysSourceStr = sysSourceStr;
    }

    public String getRefundStatusStr() {
        return refundStatusStr;
    }

    public void setRefundStatusStr(String refundStatusStr) {
        this.refundStatusStr = refundStatusStr;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Date getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Date deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public String getDeadlineTimeStr() {
        return deadlineTimeStr;
    }

    public void setDeadlineTimeStr(String deadlineTimeStr) {
        this.deadlineTimeStr = deadlineTimeStr;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverCountry() {
        return goodReceiverCountry;
    }

    public void setGoodReceiverCountry(String goodReceiverCountry) {
        this.goodReceiverCountry = goodReceiverCountry;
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

    public String getGoodReceiverCounty() {
        return goodReceiverCounty;
    }

    public void setGoodReceiverCounty(String goodReceiverCounty) {
        this.goodReceiverCounty = goodReceiverCounty;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(String receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<SoItemIngredientVO> getSoItemIngredientList() {
        return soItemIngredientList;
    }

    public void setSoItemIngredientList(List<SoItemIngredientVO> soItemIngredientList) {
        this.soItemIngredientList = soItemIngredientList;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** The return type's name from the dictionary SO_RETURN_TYPE. */
    public String getTypeStr() {
        // A null code short-circuits to null before OrderDictUtils is called; otherwise the lookup
        // runs on every call and nothing is cached in this object.
        return type == null ? null : OrderDictUtils.getCodeName("SO_RETURN_TYPE", type);
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    /** The return status's name from the dictionary SO_RETURN_STATUS. */
    public String getReturnStatusStr() {
        // Like getTypeStr, null returns null without a lookup; any other value is passed to
        // OrderDictUtils on every call, so repeated reads repeat the lookup.
        return returnStatus == null ? null : OrderDictUtils.getCodeName("SO_RETURN_STATUS", returnStatus);
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Date refundTime) {
        this.refundTime = refundTime;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
