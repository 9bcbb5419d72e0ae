/*
 * Holds one order's header data as a mutable bean that implements IEntity: values go in through
 * setters and come out unchanged through the matching getters. The class has no other logic except
 * four overloaded setters. Those setters convert a differently typed argument (Long, String or
 * Integer) into the type of the stored field, and each passes null through as null. Line items sit
 * in a list of SoItemDTO and several order codes can sit in a second list. Neither list is copied.
 * No field is validated, defaulted or derived from another, so every field stays null until it is
 * set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * There is no explicit constructor, so the implicit no-arg one leaves every field null. This fits
 * binders such as Jackson, which create the object first and then call the setters one by one.
 */
public class SoDTO implements IEntity {
    /**
     * The single orderCode and the orderCodes list are stored apart. Setting one never fills or
     * checks the other, so a caller must say which one it reads.
     */
    private String orderCode;
    private Integer orderStatus;
    private String orderCsCancelReason;
    /**
     * Stored as Integer, but it can be set through either the Integer or the Long overload further
     * down. Both overloads end up in this one field.
     */
    private Integer orderCancelReasonId;
    private String defineCancelReason;
    private Integer orderCanceOperateType;
    private Integer orderCancelType;
    private String orderCanceOperateId;
    private Integer orderPaymentType;
    private Long merchantId;
    private Integer orderSource;
    private String sysSource;
    /**
     * The cancel date, the isCancelled flag and the cancel reason fields are set independently.
     * Marking an order cancelled here does not stamp a date, and setting a date does not change
     * the flag.
     */
    private Date orderCancelDate;
    private Integer isCancelled;
    /**
     * Each region code here pairs with a name field below it (province, city, area, street). The
     * class never keeps a code and its name in step, so changing one leaves the other as it was.
     */
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String goodReceiverStreetCode;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String goodReceiverStreetName;
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String goodReceiverAddress;
    /**
     * The list reference passed in is kept as is. Later changes the caller makes to that list show
     * through the getter, and the reverse is also true.
     */
    private List<String> orderCodes;
    private Integer batchStatus;
    private String productCode;
    private String orderRemarkMerchant;
    private String thirdOrderCode;
    private String outOrderCode;
    /**
     * Money values are kept as BigDecimal with whatever scale the caller gave. Nothing here adds
     * up or checks the amounts against each other, so for example orderAmount is never worked out
     * from orderBeforeAmount, the fees or the discounts.
     */
    private BigDecimal orderBeforeAmount;
    private BigDecimal orderAmount;
    private Long id;
    /**
     * Line items for this order, held by reference. Nothing here links an item back to orderCode
     * or checks that any items are present.
     */
    private List<SoItemDTO> soItemList;
    private Long storeId;
    private Long userId;
    private Integer orderChannel;
    private Integer orderPaymentStatus;
    /**
     * Stored as Long but can also be set from text through the String overload, which parses it.
     */
    private Long orderDeliveryMethodId;
    private BigDecimal orderDeliveryFee;
    private BigDecimal orderBeforeDeliveryFee;
    private BigDecimal taxAmount;
    private BigDecimal productAmount;
    /**
     * The rate and the three currency fields are stored only. No amount in this class is converted
     * with currencyRate.
     */
    private BigDecimal currencyRate;
    private String currencyName;
    private String currency;
    private String currencySymbol;
    /**
     * Date fields are stored by reference. A caller that later changes a Date object it passed in
     * also changes what this DTO returns.
     */
    private Date orderCreateTime;
    private Integer orderType;
    private String parentOrderCode;
    /**
     * isLeaf is an Integer flag kept apart from parentOrderCode. Setting a parent code does not
     * change the flag, and the reverse is also true.
     */
    private Integer isLeaf;
    private Integer isAvailable;
    private Integer orderDeleteStatus;
    private String channelMode;
    private String copyOrderCode;
    private Long customerId;
    private String customerName;
    private String deptName;
    private BigDecimal discountDeliveryFee;
    private Integer epidemicRegisterStatus;
    private Date expectDeliverDate;
    private String extField1;
    private String extField2;
    private String extInfo;
    private String fullName;
    private String goodReceiverCountry;
    private String goodReceiverCountryCode;
    private String goodReceiverCounty;
    private String goodReceiverExactAddress;
    /**
     * Latitude and longitude are kept as text and never parsed or range-checked here.
     */
    private String goodReceiverLat;
    private String goodReceiverLng;
    private String goodReceiverPostcode;
    private Integer identityCardNumber;
    private Integer isRx;
    /**
     * A single String, unlike soItemList. The class does not split or parse it.
     */
    private String itemIdList;
    private Integer mdtJd;
    private String merchantName;
    private Date orderCompleteDate;
    private BigDecimal orderGivePoints;
    private String orderLabel;
    private Date orderLogisticsTime;
    private BigDecimal orderPaidByCoupon;
    private Date orderPaymentConfirmDate;
    private BigDecimal orderPromotionDiscount;
    private Integer orderPromotionStatus;
    private Date orderReceiveDate;
    private String orderRemarkCompany;
    private String orderRemarkMerchant2user;
    private String orderRemarkUser;
    private String orgName;
    private BigDecimal originalDeliveryFee;
    private String outOrderSource;
    private Long partnerId;
    /**
     * payAmount and paymentAmount are two separate fields, and neither is copied into or derived
     * from the other.
     */
    private BigDecimal payAmount;
    private BigDecimal paymentAmount;
    private String paymentNo;
    private Integer pickingStatus;
    private String prisonerCode;
    private String prodName;
    /**
     * Held as String. The Integer overload of setPushSource turns a number into its decimal text
     * before storing it.
     */
    private String pushSource;
    private String selfPickCode;
    private String selfPickerMobile;
    private String selfPickerName;
    private String serBizNo;
    private String serProdNo;
    private String serviceCode;
    /**
     * Service date and time values are plain Strings. Nothing parses them or checks that
     * serviceTimeStart comes before serviceTimeEnd.
     */
    private String serviceDate;
    private String serviceDateTime;
    private String serviceTimeEnd;
    private String serviceTimeStart;
    private String sourceCode;
    private String storeName;
    /**
     * The two sync flags and syncTime are independent, and setting a flag does not record a time.
     */
    private Integer syncFlag;
    private Integer syncFlag2;
    private Date syncTime;
    private Long thirdPrescriptionId;
    /**
     * Held as String even though a Long overload of the setter exists, for example 123L is stored
     * as "123".
     */
    private String thirdUserId;
    private String titleName;
    private String userMobile;
    private String userName;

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

    public String getOrderCsCancelReason() {
        return orderCsCancelReason;
    }

    public void setOrderCsCancelReason(String orderCsCancelReason) {
        this.orderCsCancelReason = orderCsCancelReason;
    }

    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setOrderCancelReasonId(Long orderCancelReasonId) {
        this.orderCancelReasonId = orderCancelReasonId == null ? null : orderCancelReasonId.intValue();
    }

    /**
     * Returns the Integer no matter which setter overload stored it.
     */
    public Integer getOrderCancelReasonId() {
        return orderCancelReasonId;
    }

    @com.fasterxml.jackson.annotation.JsonProperty("orderCancelReasonId")
    public void setOrderCancelReasonId(Integer orderCancelReasonId) {
        this.orderCancelReasonId = orderCancelReasonId;
    }

    public String getDefineCancelReason() {
        return defineCancelReason;
    }

    public void setDefineCancelReason(String defineCancelReason) {
        this.defineCancelReason = defineCancelReason;
    }

    public Integer getOrderCanceOperateType() {
        return orderCanceOperateType;
    }

    public void setOrderCanceOperateType(Integer orderCanceOperateType) {
        this.orderCanceOperateType = orderCanceOperateType;
    }

    public Integer getOrderCancelType() {
        return orderCancelType;
    }

    public void setOrderCancelType(Integer orderCancelType) {
        this.orderCancelType = orderCancelType;
    }

    public String getOrderCanceOperateId() {
        return orderCanceOperateId;
    }

    public void setOrderCanceOperateId(String orderCanceOperateId) {
        this.orderCanceOperateId = orderCanceOperateId;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Date getOrderCancelDate() {
        return orderCancelDate;
    }

    public void setOrderCancelDate(Date orderCancelDate) {
        this.orderCancelDate = orderCancelDate;
    }

    public Integer getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(Integer isCancelled) {
        this.isCancelled = isCancelled;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public String getGoodReceiverStreetCode() {
        return goodReceiverStreetCode;
    }

    public void setGoodReceiverStreetCode(String goodReceiverStreetCode) {
        this.goodReceiverStreetCode = goodReceiverStreetCode;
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

    public String getGoodReceiverStreetName() {
        return goodReceiverStreetName;
    }

    public void setGoodReceiverStreetName(String goodReceiverStreetName) {
        this.goodReceiverStreetName = goodReceiverStreetName;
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

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    /**
     * Returns the stored list itself, not a copy. It is null if the list was never set.
     */
    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(Integer batchStatus) {
        this.batchStatus = batchStatus;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOrderRemarkMerchant() {
        return orderRemarkMerchant;
    }

    public void setOrderRemarkMerchant(String orderRemarkMerchant) {
        this.orderRemarkMerchant = orderRemarkMerchant;
    }

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public BigDecimal getOrderBeforeAmount() {
        return orderBeforeAmount;
    }

    public void setOrderBeforeAmount(BigDecimal orderBeforeAmount) {
        this.orderBeforeAmount = orderBeforeAmount;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the same list instance that was set, so adding or removing items through it changes
     * this DTO.
     */
    public List<SoItemDTO> getSoItemList() {
        return soItemList;
    }

    public void setSoItemList(List<SoItemDTO> soItemList) {
        this.soItemList = soItemList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(Integer orderChannel) {
        this.orderChannel = orderChannel;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    /**
     * Parses the text with Long.valueOf. For example "42" is stored as 42L. The null check keeps
     * null as null, because Long.valueOf(null) would throw. Text that is not a plain decimal long,
     * such as "abc", " 42" or a value beyond the long range, throws NumberFormatException, and the
     * field keeps its old value.
     */
    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId == null ? null : Long.valueOf(orderDeliveryMethodId);
    }

    /**
     * Returns the Long whichever overload set it, including one parsed from text.
     */
    public Long getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    /**
     * Stores the Long directly, with no parsing or range check.
     */
    public void setOrderDeliveryMethodId(Long orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public BigDecimal getOrderBeforeDeliveryFee() {
        return orderBeforeDeliveryFee;
    }

    public void setOrderBeforeDeliveryFee(BigDecimal orderBeforeDeliveryFee) {
        this.orderBeforeDeliveryFee = orderBeforeDeliveryFee;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Returns the stored Date reference, so changes made to the returned object show up in this
     * DTO.
     */
    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Integer getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Integer isLeaf) {
        this.isLeaf = isLeaf;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getOrderDeleteStatus() {
        return orderDeleteStatus;
    }

    public void setOrderDeleteStatus(Integer orderDeleteStatus) {
        this.orderDeleteStatus = orderDeleteStatus;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public String getCopyOrderCode() {
        return copyOrderCode;
    }

    public void setCopyOrderCode(String copyOrderCode) {
        this.copyOrderCode = copyOrderCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public BigDecimal getDiscountDeliveryFee() {
        return discountDeliveryFee;
    }

    public void setDiscountDeliveryFee(BigDecimal discountDeliveryFee) {
        this.discountDeliveryFee = discountDeliveryFee;
    }

    public Integer getEpidemicRegisterStatus() {
        return epidemicRegisterStatus;
    }

    public void setEpidemicRegisterStatus(Integer epidemicRegisterStatus) {
        this.epidemicRegisterStatus = epidemicRegisterStatus;
    }

    public Date getExpectDeliverDate() {
        return expectDeliverDate;
    }

    public void setExpectDeliverDate(Date expectDeliverDate) {
        this.expectDeliverDate = expectDeliverDate;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGoodReceiverCountry() {
        return goodReceiverCountry;
    }

    public void setGoodReceiverCountry(String goodReceiverCountry) {
        this.goodReceiverCountry = goodReceiverCountry;
    }

    public String getGoodReceiverCountryCode() {
        return goodReceiverCountryCode;
    }

    public void setGoodReceiverCountryCode(String goodReceiverCountryCode) {
        this.goodReceiverCountryCode = goodReceiverCountryCode;
    }

    public String getGoodReceiverCounty() {
        return goodReceiverCounty;
    }

    public void setGoodReceiverCounty(String goodReceiverCounty) {
        this.goodReceiverCounty = goodReceiverCounty;
    }

    public String getGoodReceiverExactAddress() {
        return goodReceiverExactAddress;
    }

    public void setGoodReceiverExactAddress(String goodReceiverExactAddress) {
        this.goodReceiverExactAddress = goodReceiverExactAddress;
    }

    public String getGoodReceiverLat() {
        return goodReceiverLat;
    }

    public void setGoodReceiverLat(String goodReceiverLat) {
        this.goodReceiverLat = goodReceiverLat;
    }

    public String getGoodReceiverLng() {
        return goodReceiverLng;
    }

    public void setGoodReceiverLng(String goodReceiverLng) {
        this.goodReceiverLng = goodReceiverLng;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
    }

    public Integer getIdentityCardNumber() {
        return identityCardNumber;
    }

    public void setIdentityCardNumber(Integer identityCardNumber) {
        this.identityCardNumber = identityCardNumber;
    }

    public Integer getIsRx() {
        return isRx;
    }

    public void setIsRx(Integer isRx) {
        this.isRx = isRx;
    }

    public String getItemIdList() {
        return itemIdList;
    }

    public void setItemIdList(String itemIdList) {
        this.itemIdList = itemIdList;
    }

    public Integer getMdtJd() {
        return mdtJd;
    }

    public void setMdtJd(Integer mdtJd) {
        this.mdtJd = mdtJd;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Date getOrderCompleteDate() {
        return orderCompleteDate;
    }

    public void setOrderCompleteDate(Date orderCompleteDate) {
        this.orderCompleteDate = orderCompleteDate;
    }

    public BigDecimal getOrderGivePoints() {
        return orderGivePoints;
    }

    public void setOrderGivePoints(BigDecimal orderGivePoints) {
        this.orderGivePoints = orderGivePoints;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }

    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public BigDecimal getOrderPaidByCoupon() {
        return orderPaidByCoupon;
    }

    public void setOrderPaidByCoupon(BigDecimal orderPaidByCoupon) {
        this.orderPaidByCoupon = orderPaidByCoupon;
    }

    public Date getOrderPaymentConfirmDate() {
        return orderPaymentConfirmDate;
    }

    public void setOrderPaymentConfirmDate(Date orderPaymentConfirmDate) {
        this.orderPaymentConfirmDate = orderPaymentConfirmDate;
    }

    public BigDecimal getOrderPromotionDiscount() {
        return orderPromotionDiscount;
    }

    public void setOrderPromotionDiscount(BigDecimal orderPromotionDiscount) {
        this.orderPromotionDiscount = orderPromotionDiscount;
    }

    public Integer getOrderPromotionStatus() {
        return orderPromotionStatus;
    }

    public void setOrderPromotionStatus(Integer orderPromotionStatus) {
        this.orderPromotionStatus = orderPromotionStatus;
    }

    public Date getOrderReceiveDate() {
        return orderReceiveDate;
    }

    public void setOrderReceiveDate(Date orderReceiveDate) {
        this.orderReceiveDate = orderReceiveDate;
    }

    public String getOrderRemarkCompany() {
        return orderRemarkCompany;
    }

    public void setOrderRemarkCompany(String orderRemarkCompany) {
        this.orderRemarkCompany = orderRemarkCompany;
    }

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }

    public String getOrderRemarkUser() {
        return orderRemarkUser;
    }

    public void setOrderRemarkUser(String orderRemarkUser) {
        this.orderRemarkUser = orderRemarkUser;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public BigDecimal getOriginalDeliveryFee() {
        return originalDeliveryFee;
    }

    public void setOriginalDeliveryFee(BigDecimal originalDeliveryFee) {
        this.originalDeliveryFee = originalDeliveryFee;
    }

    public String getOutOrderSource() {
        return outOrderSource;
    }

    public void setOutOrderSource(String outOrderSource) {
        this.outOrderSource = outOrderSource;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public Integer getPickingStatus() {
        return pickingStatus;
    }

    public void setPickingStatus(Integer pickingStatus) {
        this.pickingStatus = pickingStatus;
    }

    public String getPrisonerCode() {
        return prisonerCode;
    }

    public void setPrisonerCode(String prisonerCode) {
        this.prisonerCode = prisonerCode;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * Converts the number to decimal text, for example 5 becomes "5". The null check matters:
     * String.valueOf on a null Integer would pick the Object overload and store the four-letter
     * text "null" rather than null.
     */
    public void setPushSource(Integer pushSource) {
        this.pushSource = pushSource == null ? null : String.valueOf(pushSource);
    }

    /**
     * Always returns text, even when the value came in as an Integer through the other overload.
     */
    public String getPushSource() {
        return pushSource;
    }

    /**
     * Stores the text as given. Unlike the String setter for orderDeliveryMethodId, it is not
     * parsed or checked as a number.
     */
    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public String getSelfPickCode() {
        return selfPickCode;
    }

    public void setSelfPickCode(String selfPickCode) {
        this.selfPickCode = selfPickCode;
    }

    public String getSelfPickerMobile() {
        return selfPickerMobile;
    }

    public void setSelfPickerMobile(String selfPickerMobile) {
        this.selfPickerMobile = selfPickerMobile;
    }

    public String getSelfPickerName() {
        return selfPickerName;
    }

    public void setSelfPickerName(String selfPickerName) {
        this.selfPickerName = selfPickerName;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceDateTime() {
        return serviceDateTime;
    }

    public void setServiceDateTime(String serviceDateTime) {
        this.serviceDateTime = serviceDateTime;
    }

    public String getServiceTimeEnd() {
        return serviceTimeEnd;
    }

    public void setServiceTimeEnd(String serviceTimeEnd) {
        this.serviceTimeEnd = serviceTimeEnd;
    }

    public String getServiceTimeStart() {
        return serviceTimeStart;
    }

    public void setServiceTimeStart(String serviceTimeStart) {
        this.serviceTimeStart = serviceTimeStart;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Integer getSyncFlag2() {
        return syncFlag2;
    }

    public void setSyncFlag2(Integer syncFlag2) {
        this.syncFlag2 = syncFlag2;
    }

    /**
     * Returns the stored Date as is. It is null until setSyncTime is called, and setting a sync
     * flag never fills it.
     */
    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Kept as a Long, while thirdUserId next to it is kept as text.
     */
    public Long getThirdPrescriptionId() {
        return thirdPrescriptionId;
    }

    public void setThirdPrescriptionId(Long thirdPrescriptionId) {
        this.thirdPrescriptionId = thirdPrescriptionId;
    }

    /**
     * Turns the Long into its decimal text, for example 123L becomes "123". As with setPushSource,
     * the null check stops String.valueOf from storing the text "null".
     */
    public void setThirdUserId(Long thirdUserId) {
        this.thirdUserId = thirdUserId == null ? null : String.valueOf(thirdUserId);
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    /**
     * Stores the text unchanged. It is not checked to be numeric, so it can hold values that the
     * Long overload could never produce.
     */
    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
