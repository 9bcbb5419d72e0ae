/*
 * Carries one refund request. It holds the order and merchant identity, the approver, the amount
 * requested at the top-level order, a list of per-account refund details and the automatic refund
 * configuration rows that apply. As a plain Serializable bean, it lets callers set and read fields
 * with no checks. The two List fields are stored and returned as the same objects the caller
 * supplied. The per-account refundSubAmount values sit in the detail list, beside the single
 * refundSupAmount on this object.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Holds two nested collections by reference. RefundManageDetailInDTO and RefundConfigDTO both
 * implement Serializable, so an instance serializes only if the List implementations placed in it
 * are serializable too, as ArrayList is.
 */
public class RefundManageInDTO implements Serializable {

    private static long serialVersionUID = 1L;

    /**退款售后单号（财务模块用于申请退款的关联id）*/
    private String aftersaleCode;

    /** 原订单号 */
    private String orderCode;

    /**一级订单号，使用此单号向支付平台退款*/
    private String supOrderCode;

    /** 实体标识 1 分销商 2 用户 3 商户 4 子账户(用于实体间往来退预存款) */
    private Integer entityType;

    /** 实体ID */
    private Long entityId;

    /**
     * Unlike its neighbours, this field has no doc comment. It stores and returns any Long,
     * including null.
     */
    private Long distributorId;

    /** 商户id */
    private Long merchantId;

    /**商户编码*/
    private String merchantCode;

    /**
     * 商户名称
     * */
    private String merchantName;

    /** 审核人id */
    private Long   userId;

    /**手机号码*/
    private String mobile;

    /**退款类型*/
    private Integer refundType;

    /**退款原因*/
    private String  refundReason;

    /**退款描述*/
    private String  refundDesc;

    /** 应付金额 */
    private BigDecimal payAmount;

    /** 一级单退金额（申请金额） */
    private BigDecimal refundSupAmount;

    /**退款实体集合*/
    private List<RefundManageDetailInDTO> refundManageDetailInDTOs;

    /**支付订单类型*/
    private Integer orderPromotionType;

    /**如果是金币支付退款，则需要使用使用此单号向金币平台退款*/
    private String payOrder;

    /**子单退款请求使用的退款id*/
    private String refundId;

    /**
     * 退款批次号
     */
    private String  refundBtachNo;

    /** 退款状态 */
    private Integer refundSubStatus;

    /**退款操作消息*/
    private String  refundMsg;

    /**版本号*/
    private String versionNo;

    /**
     * 退款账号配置
     */
    private List<RefundConfigDTO> autoRefundConfigList;

    /** 币种 */
    private String currencyCode;

    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public String getRefundMsg() {
        return refundMsg;
    }

    public void setRefundMsg(String refundMsg) {
        this.refundMsg = refundMsg;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public Integer getRefundSubStatus() {
        return refundSubStatus;
    }

    public void setRefundSubStatus(Integer refundSubStatus) {
        this.refundSubStatus = refundSubStatus;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getRefundBtachNo() {
        return refundBtachNo;
    }

    public void setRefundBtachNo(String refundBtachNo) {
        this.refundBtachNo = refundBtachNo;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getSupOrderCode() {
        return supOrderCode;
    }

    public void setSupOrderCode(String supOrderCode) {
        this.supOrderCode = supOrderCode;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the returned list
     * changes this object's contents. It returns null if the setter was never called.
     */
    public List<RefundManageDetailInDTO> getRefundManageDetailInDTOs() {
        return refundManageDetailInDTOs;
    }

    /**
     * Replaces only the list reference and does not copy the caller's list. Later changes the
     * caller makes to that list therefore show up here.
     */
    public void setRefundManageDetailInDTOs(List<RefundManageDetailInDTO> refundManageDetailInDTOs) {
        this.refundManageDetailInDTOs = refundManageDetailInDTOs;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    /**
     * versionNo is a String here, whereas OrderpayFllowInputDTO keeps its versionNo as an Integer.
     * Copying between the two needs a conversion such as Integer.valueOf, which throws
     * NumberFormatException on non-numeric text.
     */
    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getAftersaleCode() {
        return aftersaleCode;
    }

    public void setAftersaleCode(String aftersaleCode) {
        this.aftersaleCode = aftersaleCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getRefundType() {
        return refundType;
    }

    public void setRefundType(Integer refundType) {
        this.refundType = refundType;
    }

    /**
     * No check links refundSupAmount to the detail amounts. For example, details of 30 and 20
     * beside a sup amount of 60 are stored unchanged, so any reconciliation has to happen outside
     * this class.
     */
    public BigDecimal getRefundSupAmount() {
        return refundSupAmount;
    }

    public void setRefundSupAmount(BigDecimal refundSupAmount) {
        this.refundSupAmount = refundSupAmount;
    }

    /**
     * Follows the same reference rules as the detail list: the returned List is the stored object
     * and may be null.
     */
    public List<RefundConfigDTO> getAutoRefundConfigList() {
        return autoRefundConfigList;
    }

    public void setAutoRefundConfigList(List<RefundConfigDTO> autoRefundConfigList) {
        this.autoRefundConfigList = autoRefundConfigList;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Any currency string is stored as given; no format or code check is applied.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
