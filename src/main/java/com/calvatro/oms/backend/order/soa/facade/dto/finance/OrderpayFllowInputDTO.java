/*
 * Carries one order payment flow record as a mutable Serializable bean. Callers fill its fields
 * through the setters and read them back through the getters. No method checks, converts or
 * derives anything, so every field starts as null and holds whatever the last setter call stored,
 * null included. toString is the only method that reads many fields at once, joining them into a
 * single line of text.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization derives the stream version from the class
 * structure. Adding, removing or retyping a field therefore makes instances serialized under the
 * earlier structure fail to deserialize.
 */
public class OrderpayFllowInputDTO implements Serializable {
    /** 订单支付流水ID */
    private Long orderpayFllowId;
    
    /** 订单编码 */
    private String orderCode;
    
    /** 支付渠道 */
    private Integer paymentChannel;
    
    /** 支付编码 */
    private String paymentNo;
    
    /** 支付金额 */
    private BigDecimal amount;
    
    /** 分期ID */
    private Long installmentId;
    
    /** 付款类型(1在线支付 2线下订单支付 3金币预存款支付 4 货到付款) */
    private Integer type;
    
    /** 流水备注 */
    private String fllowRemark;
    
    /** 流水类型 1一般流水 2涉及压单和财务拒审，支付失败金币恢复流水 3退款取消的支付流水 4一般流水口岸支付 5支付时跨境支付次数流水 */
    private Integer fllowType;
    
    /** 汇款人姓名 */
    private String remitName;
    
    /** 收款账户 */
    private String collectionAccount;
    
    /** 照片路径 */
    private String photoPath;
    
    /** 打款批次号 */
    private Integer batchNum;
    
    /** 付款时间 */
    private Date payTime;
    
    /** 是否尾款 */
    private Integer isLeaf;
    
    /** 支付标识 */
    private Integer orderPaymentFlag;
    
    /** 支付方式二级分类 */
    private String orderPaymentTwoType;
    
    /** 商家ID */
    private Long merchantId;
    
    /** 支付方式（方便参数用） */
    private Integer orderPaymentType;
    
    /** 订单状态 */
    private Integer orderStatus;
    
    /** 用户id */
    private Long userId;
    
    /** 备注 */
    private String remark;
    
    /** 订单营销方式 */
    private Integer orderPromotionType;
    
    /** 附加值 */
    private String attach;
    
    /** 优惠券等促销信息id */
    private Long promotionId;
    
    /** 优惠券等促销信息金额，满额减等不记录 */
    private BigDecimal promotionAmount;
    
    /** 订单实付来源 */
    private Integer orderPaymentSource;
    
    /** 订单版本号 */
    private Integer versionNo;
    
    /** 父订单编码 */
    private String parentOrderCode;
    
    /** 找零金额 */
    private BigDecimal change;
    
    /** 支付机器编码 */
    private String equipCode;
    
    /** 货币 */
    private String currencyCode;
    /**
     * Unlike the fields above it, this one has no doc comment. Within this class it is read only
     * by its getter and by toString, and any string, including null, may be stored.
     */
    private String opayNotifyContent ;

    /**
     * Every accessor here reads or replaces its field directly, with no checks. Because all fields
     * use boxed types, a field that was never set reads back as null. A caller that unboxes it, as
     * in int s = getOrderPaymentSource(), then gets a NullPointerException.
     */
    public Integer getOrderPaymentSource() {
        return orderPaymentSource;
    }
    
    public void setOrderPaymentSource(Integer orderPaymentSource) {
        this.orderPaymentSource = orderPaymentSource;
    }
    
    public Long getPromotionId() {
        return promotionId;
    }
    
    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }
    
    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }
    
    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }
    
    public Long getUserId() {
        return userId;
    }
    
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    
    public Long getMerchantId() {
        return merchantId;
    }
    
    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
    
    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }
    
    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }
    
    public Integer getOrderStatus() {
        return orderStatus;
    }
    
    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }
    
    public String getOrderPaymentTwoType() {
        return orderPaymentTwoType;
    }
    
    public void setOrderPaymentTwoType(String orderPaymentTwoType) {
        this.orderPaymentTwoType = orderPaymentTwoType;
    }
    
    public Long getOrderpayFllowId() {
        return orderpayFllowId;
    }
    
    public void setOrderpayFllowId(Long orderpayFllowId) {
        this.orderpayFllowId = orderpayFllowId;
    }
    
    public String getOrderCode() {
        return orderCode;
    }
    
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    
    public Integer getPaymentChannel() {
        return paymentChannel;
    }
    
    public void setPaymentChannel(Integer paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
    
    public String getPaymentNo() {
        return paymentNo;
    }
    
    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }
    
    public BigDecimal getAmount() {
        return amount;
    }
    
    /**
     * Stores the BigDecimal exactly as given, keeping its scale. With BigDecimal, 10.5 and 10.50
     * differ under equals but are equal under compareTo, which matters when amounts from this
     * object are compared.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    
    public Long getInstallmentId() {
        return installmentId;
    }
    
    public void setInstallmentId(Long installmentId) {
        this.installmentId = installmentId;
    }
    
    public Integer getType() {
        return type;
    }
    
    /**
     * Accepts any Integer. The 1 to 4 payment codes listed on the field are not checked here, so
     * an out-of-range code such as 7 is stored unchanged.
     */
    public void setType(Integer type) {
        this.type = type;
    }
    
    public String getFllowRemark() {
        return fllowRemark;
    }
    
    public void setFllowRemark(String fllowRemark) {
        this.fllowRemark = fllowRemark;
    }
    
    public Integer getFllowType() {
        return fllowType;
    }
    
    /**
     * As with type, the 1 to 5 flow codes are documented on the field but not enforced by this
     * setter.
     */
    public void setFllowType(Integer fllowType) {
        this.fllowType = fllowType;
    }
    
    public String getRemitName() {
        return remitName;
    }
    
    public void setRemitName(String remitName) {
        this.remitName = remitName;
    }
    
    public String getCollectionAccount() {
        return collectionAccount;
    }
    
    public void setCollectionAccount(String collectionAccount) {
        this.collectionAccount = collectionAccount;
    }
    
    public String getPhotoPath() {
        return photoPath;
    }
    
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    
    public Integer getBatchNum() {
        return batchNum;
    }
    
    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }
    
    public Date getPayTime() {
        return payTime;
    }
    
    /**
     * Keeps the caller's Date object itself rather than a copy. Calling setTime on that Date later
     * also changes this field, and getPayTime likewise hands out the stored object.
     */
    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }
    
    public Integer getIsLeaf() {
        return isLeaf;
    }
    
    public void setIsLeaf(Integer isLeaf) {
        this.isLeaf = isLeaf;
    }
    
    public Integer getOrderPaymentFlag() {
        return orderPaymentFlag;
    }
    
    public void setOrderPaymentFlag(Integer orderPaymentFlag) {
        this.orderPaymentFlag = orderPaymentFlag;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }
    
    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }
    
    public String getAttach() {
        return attach;
    }
    
    public void setAttach(String attach) {
        this.attach = attach;
    }
    
    public Integer getVersionNo() {
        return versionNo;
    }

    
    /**
     * versionNo is an Integer in this class. No increment or comparison logic for it exists here;
     * it is only stored, returned and printed.
     */
    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    
    public String getParentOrderCode() {
        return parentOrderCode;
    }

    
    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    
    public BigDecimal getChange() {
        return change;
    }

    
    /**
     * Like amount, change is stored without rounding or sign checks, and nothing in this class
     * ties the two together.
     */
    public void setChange(BigDecimal change) {
        this.change = change;
    }

    
    public String getEquipCode() {
        return equipCode;
    }

    
    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    
    public String getCurrencyCode() {
        return currencyCode;
    }

    
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    
    public String getOpayNotifyContent() {
        return opayNotifyContent;
    }

    
    public void setOpayNotifyContent(String opayNotifyContent) {
        this.opayNotifyContent = opayNotifyContent;
    }

    /**
     * Builds the text by string concatenation in a fixed field order. Most String fields are
     * wrapped in single quotes, so a null orderCode appears as orderCode='null'. parentOrderCode,
     * equipCode and opayNotifyContent are printed without quotes, so a null parentOrderCode
     * appears as parentOrderCode=null. BigDecimal values print with their scale, so an amount of
     * 10.50 shows as amount=10.50. payTime uses Date.toString in the JVM default time zone.
     */
    @Override
    public String toString() {
        return "OrderpayFllowInputDTO{" +
                "orderpayFllowId=" + orderpayFllowId +
                ", orderCode='" + orderCode + '\'' +
                ", paymentChannel=" + paymentChannel +
                ", paymentNo='" + paymentNo + '\'' +
                ", amount=" + amount +
                ", installmentId=" + installmentId +
                ", type=" + type +
                ", fllowRemark='" + fllowRemark + '\'' +
                ", fllowType=" + fllowType +
                ", remitName='" + remitName + '\'' +
                ", collectionAccount='" + collectionAccount + '\'' +
                ", photoPath='" + photoPath + '\'' +
                ", batchNum=" + batchNum +
                ", payTime=" + payTime +
                ", isLeaf=" + isLeaf +
                ", orderPaymentFlag=" + orderPaymentFlag +
                ", orderPaymentTwoType='" + orderPaymentTwoType + '\'' +
                ", merchantId=" + merchantId +
                ", orderPaymentType=" + orderPaymentType +
                ", orderStatus=" + orderStatus +
                ", userId=" + userId +
                ", remark='" + remark + '\'' +
                ", orderPromotionType=" + orderPromotionType +
                ", attach='" + attach + '\'' +
                ", promotionId=" + promotionId +
                ", promotionAmount=" + promotionAmount +
                ", orderPaymentSource=" + orderPaymentSource +
                ", versionNo=" + versionNo +
                ", parentOrderCode=" + parentOrderCode +
                ", change=" + change +
                ", equipCode=" + equipCode  +
                ", opayNotifyContent=" + opayNotifyContent +
                '}';
    }
}
