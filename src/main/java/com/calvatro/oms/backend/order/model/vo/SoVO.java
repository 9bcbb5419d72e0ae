/*
 * Carries a full order between layers: identity and source codes, money amounts, payment,
 * cancellation and logistics state, receiver and self-pick contacts, items, child orders and
 * extension fields. Every accessor reads or writes one field directly with no validation,
 * defaulting or computation, so each property is null until set and no setter updates any other
 * property. Nested values such as the item list, child orders, share-amount and partner-info
 * objects are held by reference. Through childOrderList, a SoVO can form a parent-child tree. The
 * class imposes no call order and keeps no static or shared state.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoVO extends BaseVO {
    /**
     * orderSource is an Integer code while sysSource is a String. The two are separate fields, and
     * neither is converted to the other here.
     */
    private Integer orderSource;
    private String sysSource;
    /**
     * orderAmount, paymentAmount, productAmount, orderSumAmount and payAmount are independent
     * BigDecimal fields. None is computed from the items or from the others, so a caller who needs
     * paymentAmount to equal orderAmount minus discounts must compute and set it.
     */
    private BigDecimal orderAmount;
    private BigDecimal paymentAmount;
    /**
     * Date fields such as orderCreateTime keep the caller's instance, so mutating that Date after
     * the setter runs changes the value the getter returns.
     */
    private Date orderCreateTime;
    /**
     * userId, customerId, distributorId and partnerId are independent Long identifiers with no
     * cross-check between them.
     */
    private Long userId;
    private Integer orderChannel;
    private Integer orderStatus;
    /**
     * serviceDate, serviceTimeStart, serviceTimeEnd and serviceDateTime are plain strings, not
     * dates. No parsing happens, and serviceDateTime is not built from the other three, so any
     * format rules sit with the code that fills them.
     */
    private String serviceDate;
    private String serviceTimeStart;
    private String serviceTimeEnd;
    private String serviceDateTime;
    /**
     * orderCode identifies this order. parentOrderCode and copyOrderCode are separate strings, and
     * nothing here checks that they differ from orderCode or refer to existing orders.
     */
    private String orderCode;
    private String serviceCode;
    /**
     * orderRemarkMerchant2user is one of four remark strings, together with orderRemarkCompany,
     * orderRemarkMerchant and orderRemarkUser. Each is set on its own, and none is copied into
     * another.
     */
    private String orderRemarkMerchant2user;
    private Date orderLogisticsTime;
    private String merchantName;
    private String storeName;
    private Date expectDeliverDate;
    /**
     * companyId, merchantId, storeId and warehouseId are stored as Long, with merchantName and
     * storeName as strings beside them. Nothing keeps the names and ids in step.
     */
    private Long companyId;
    /**
     * orderPaymentStatus and orderPaymentType are boxed Integer codes. Null stays distinct from 0,
     * and the range of valid codes is not enforced here.
     */
    private Integer orderPaymentStatus;
    private Integer orderPaymentType;
    private BigDecimal orderDeliveryFee;
    private String parentOrderCode;
    private String orderLabel;
    /**
     * soItemList holds the order lines by reference, and the getter returns that same list, so
     * adding an item through it changes this order. The list is null until set rather than empty.
     */
    private List<SoItemVO> soItemList;
    private Long warehouseId;
    private Long freightTemplateId;
    private Long merchantId;
    private Integer warehouseType;
    /**
     * type and orderType are two different Integer fields, and setType never touches orderType.
     */
    private Integer type;
    private Long storeId;
    /**
     * childOrderList nests SoVO inside SoVO, so a split order can be held as a tree. Nothing
     * checks for cycles, so if an order is placed in its own child list, a walker that recurses
     * through child lists would not terminate.
     */
    private List<SoVO> childOrderList;
    private Integer orderType;
    private String errorRemark;
    /**
     * packageAmount, platformShareProportionAmount and sellerShareProportionAmount are independent
     * values, and nothing requires the two share amounts to add up to any total.
     */
    private BigDecimal packageAmount;
    private BigDecimal platformShareProportionAmount;
    private BigDecimal sellerShareProportionAmount;
    /**
     * soShareAmountVO and soPartnerInfoVO are nested objects held by reference, so changes made to
     * them after setting are visible through this order.
     */
    private SoShareAmountVO soShareAmountVO;
    /**
     * sysSourceStr and orderChannelStr are separate strings. They are not derived from sysSource
     * or orderChannel when those setters run, so the caller must fill each pair itself.
     */
    private String sysSourceStr;
    private String orderChannelStr;
    /**
     * deliveryCompanyId is a String, unlike the Long ids elsewhere in this class, so it is
     * compared with equals rather than numerically.
     */
    private String deliveryCompanyId;
    private SoPartnerInfoVO soPartnerInfoVO;
    private Long thirdPrescriptionId;
    /**
     * prodTypeStr, prodCode and prodName are stored as given, with no lookup that ties the name or
     * type to the code.
     */
    private String prodTypeStr;
    private String prodCode;
    private String prodName;
    private String thirdInvoiceTypeStr;
    /**
     * healthPayAmount, deratePay and premium are BigDecimal, but personPay is a String. Using
     * personPay in arithmetic needs an explicit conversion such as new BigDecimal(personPay),
     * which throws NumberFormatException on text that is not a number.
     */
    private BigDecimal healthPayAmount;
    private String personPay;
    private BigDecimal deratePay;
    private BigDecimal premium;
    private String planCode;
    private String planName;
    /**
     * originalDeliveryFee, discountDeliveryFee, orderDeliveryFee and orderBeforeDeliveryFee are
     * four separate values. For example, with originalDeliveryFee 10 and discountDeliveryFee 3,
     * orderDeliveryFee is not 7; it is whatever was set, because no arithmetic happens here.
     */
    private BigDecimal originalDeliveryFee;
    private BigDecimal discountDeliveryFee;
    /**
     * orderLogisticsStatus is a String while the other status fields are Integer, so it is
     * compared with equals, not numerically.
     */
    private String orderLogisticsStatus;
    /**
     * o2oOrder is a Boolean, so it can be null as well as true or false. Using it directly in an
     * if condition unboxes it and throws NullPointerException when it is null.
     */
    private Boolean o2oOrder;
    private String prisonerCode;
    private String prisonerRelativeMobile;
    private String pushSource;
    /**
     * The field name starts with two capitals. Under the JavaBeans decapitalization rule, the
     * property name derived from getZTDeliveryToPopChannelsFlag stays ZTDeliveryToPopChannelsFlag
     * rather than becoming zTDeliveryToPopChannelsFlag.
     */
    private Boolean ZTDeliveryToPopChannelsFlag;
    /**
     * isHideCancelBtn is an Integer flag with no range check, so null, 0 and any other integer are
     * all stored as given.
     */
    private Integer isHideCancelBtn;
    /**
     * The goodReceiver contact fields and the selfPicker contact fields are independent, and
     * setting the self-pick contacts does not clear or replace the receiver's.
     */
    private String goodReceiverName;
    private String selfPickerName;
    private String goodReceiverAddress;
    private String goodReceiverMobile;
    private String selfPickerMobile;
    private String outOrderCode;
    /**
     * itemIdList is kept apart from soItemList, and nothing ensures its ids match the items in
     * soItemList.
     */
    private List<Long> itemIdList;
    private String goodReceiverAreaCode;
    private Long customerId;
    private Long distributorId;
    /**
     * extInfo, extField1 and extField2 are free strings; their content is never parsed or checked
     * here.
     */
    private String extInfo;
    private BigDecimal productAmount;
    private BigDecimal orderSumAmount;
    /**
     * packageStatus and pickingStatus are separate Integer codes that change only through their
     * own setters, not when orderStatus is set.
     */
    private Integer packageStatus;
    private String channelMode;
    private String copyOrderCode;
    /**
     * currency is a plain string stored as given. The BigDecimal amounts carry no currency of
     * their own, so they are read alongside this field.
     */
    private String currency;
    private String customerName;
    private String defineCancelReason;
    private String deptName;
    private Integer epidemicRegisterStatus;
    private String extField1;
    private String extField2;
    private String fullName;
    /**
     * The receiver address is spread over name and code pairs (province, city, country, street)
     * plus area, county, postcode and exact address. Each name and its code are set independently,
     * so they can disagree.
     */
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverCityCode;
    private String goodReceiverCountry;
    private String goodReceiverCountryCode;
    private String goodReceiverCounty;
    private String goodReceiverExactAddress;
    /**
     * goodReceiverLat and goodReceiverLng are strings, so no numeric range is enforced, and
     * parsing them, for example with Double.parseDouble, is left to the reader.
     */
    private String goodReceiverLat;
    private String goodReceiverLng;
    private String goodReceiverPostcode;
    private String goodReceiverProvince;
    private String goodReceiverProvinceCode;
    private String goodReceiverStreetCode;
    private String goodReceiverStreetName;
    private Integer identityCardNumber;
    /**
     * isAvailable, isCancelled, isLeaf and isRx are boxed Integer flags. Null, 0 and 1 are three
     * distinct states, and any other integer is also accepted.
     */
    private Integer isAvailable;
    private Integer isCancelled;
    private Integer isLeaf;
    private Integer isRx;
    private Integer mdtJd;
    /**
     * orderBeforeAmount and orderBeforeDeliveryFee sit beside orderAmount and orderDeliveryFee.
     * The setters never copy the current value into these fields, so callers maintain both sets
     * themselves.
     */
    private BigDecimal orderBeforeAmount;
    private BigDecimal orderBeforeDeliveryFee;
    /**
     * The cancellation data (orderCanceOperateId, orderCanceOperateType, orderCancelDate,
     * orderCancelReasonId, orderCsCancelReason, defineCancelReason) is set field by field. A
     * cancellation record is complete only once the caller has set each one.
     */
    private String orderCanceOperateId;
    private Integer orderCanceOperateType;
    /**
     * The Date fields orderCancelDate, orderCompleteDate, orderPaymentConfirmDate,
     * orderReceiveDate and syncTime are not checked against orderCreateTime or against each other.
     */
    private Date orderCancelDate;
    private Integer orderCancelReasonId;
    private Date orderCompleteDate;
    private String orderCsCancelReason;
    private Integer orderDeleteStatus;
    private String orderDeliveryMethodId;
    /**
     * orderGivePoints, orderPaidByCoupon and orderPromotionDiscount are BigDecimal, and equals
     * compares scale too. new BigDecimal("5") and new BigDecimal("5.00") are unequal under equals
     * but equal under compareTo.
     */
    private BigDecimal orderGivePoints;
    private BigDecimal orderPaidByCoupon;
    private Date orderPaymentConfirmDate;
    private BigDecimal orderPromotionDiscount;
    private Integer orderPromotionStatus;
    private Date orderReceiveDate;
    private String orderRemarkCompany;
    private String orderRemarkMerchant;
    private String orderRemarkUser;
    private String orgName;
    private String outOrderSource;
    private Long partnerId;
    /**
     * payAmount and paymentAmount are separate BigDecimal fields, and setting one leaves the other
     * unchanged.
     */
    private BigDecimal payAmount;
    private String paymentNo;
    private Integer pickingStatus;
    /**
     * selfPickCode is stored as given, with no format or uniqueness check.
     */
    private String selfPickCode;
    private String serBizNo;
    private String serProdNo;
    private String sourceCode;
    /**
     * syncFlag, syncFlag2 and syncTime are stored independently, so setting a flag does not stamp
     * syncTime.
     */
    private Integer syncFlag;
    private Integer syncFlag2;
    private Date syncTime;
    /**
     * taxAmount is not computed from any other amount; it holds only what a caller sets.
     */
    private BigDecimal taxAmount;
    /**
     * thirdOrderCode, outOrderCode and serviceCode are separate external references, with no
     * uniqueness or format check.
     */
    private String thirdOrderCode;
    private String thirdUserId;
    private String titleName;
    /**
     * userMobile, userName, customerName and fullName are independent strings, and no getter falls
     * back to another when its own field is null.
     */
    private String userMobile;
    private String userName;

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

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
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

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceTimeStart() {
        return serviceTimeStart;
    }

    public void setServiceTimeStart(String serviceTimeStart) {
        this.serviceTimeStart = serviceTimeStart;
    }

    public String getServiceTimeEnd() {
        return serviceTimeEnd;
    }

    public void setServiceTimeEnd(String serviceTimeEnd) {
        this.serviceTimeEnd = serviceTimeEnd;
    }

    public String getServiceDateTime() {
        return serviceDateTime;
    }

    public void setServiceDateTime(String serviceDateTime) {
        this.serviceDateTime = serviceDateTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getOrderRemarkMerchant2user() {
        return orderRemarkMerchant2user;
    }

    public void setOrderRemarkMerchant2user(String orderRemarkMerchant2user) {
        this.orderRemarkMerchant2user = orderRemarkMerchant2user;
    }

    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Date getExpectDeliverDate() {
        return expectDeliverDate;
    }

    public void setExpectDeliverDate(Date expectDeliverDate) {
        this.expectDeliverDate = expectDeliverDate;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
    }

    /**
     * Returns the live list rather than a copy, so a caller that sorts or filters it in place
     * reorders this order's items.
     */
    public List<SoItemVO> getSoItemList() {
        return soItemList;
    }

    public void setSoItemList(List<SoItemVO> soItemList) {
        this.soItemList = soItemList;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getFreightTemplateId() {
        return freightTemplateId;
    }

    public void setFreightTemplateId(Long freightTemplateId) {
        this.freightTemplateId = freightTemplateId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<SoVO> getChildOrderList() {
        return childOrderList;
    }

    /**
     * Replaces the whole child list reference. Children of the previous list are not updated, and
     * any parentOrderCode they hold is left as it was.
     */
    public void setChildOrderList(List<SoVO> childOrderList) {
        this.childOrderList = childOrderList;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public BigDecimal getPackageAmount() {
        return packageAmount;
    }

    public void setPackageAmount(BigDecimal packageAmount) {
        this.packageAmount = packageAmount;
    }

    public BigDecimal getPlatformShareProportionAmount() {
        return platformShareProportionAmount;
    }

    public void setPlatformShareProportionAmount(BigDecimal platformShareProportionAmount) {
        this.platformShareProportionAmount = platformShareProportionAmount;
    }

    public BigDecimal getSellerShareProportionAmount() {
        return sellerShareProportionAmount;
    }

    public void setSellerShareProportionAmount(BigDecimal sellerShareProportionAmount) {
        this.sellerShareProportionAmount = sellerShareProportionAmount;
    }

    public SoShareAmountVO getSoShareAmountVO() {
        return soShareAmountVO;
    }

    public void setSoShareAmountVO(SoShareAmountVO soShareAmountVO) {
        this.soShareAmountVO = soShareAmountVO;
    }

    public String getSysSourceStr() {
        return sysSourceStr;
    }

    public void setSysSourceStr(String sysSourceStr) {
        this.sysSourceStr = sysSourceStr;
    }

    public String getOrderChannelStr() {
        return orderChannelStr;
    }

    public void setOrderChannelStr(String orderChannelStr) {
        this.orderChannelStr = orderChannelStr;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public SoPartnerInfoVO getSoPartnerInfoVO() {
        return soPartnerInfoVO;
    }

    public void setSoPartnerInfoVO(SoPartnerInfoVO soPartnerInfoVO) {
        this.soPartnerInfoVO = soPartnerInfoVO;
    }

    public Long getThirdPrescriptionId() {
        return thirdPrescriptionId;
    }

    public void setThirdPrescriptionId(Long thirdPrescriptionId) {
        this.thirdPrescriptionId = thirdPrescriptionId;
    }

    public String getProdTypeStr() {
        return prodTypeStr;
    }

    public void setProdTypeStr(String prodTypeStr) {
        this.prodTypeStr = prodTypeStr;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getThirdInvoiceTypeStr() {
        return thirdInvoiceTypeStr;
    }

    public void setThirdInvoiceTypeStr(String thirdInvoiceTypeStr) {
        this.thirdInvoiceTypeStr = thirdInvoiceTypeStr;
    }

    public BigDecimal getHealthPayAmount() {
        return healthPayAmount;
    }

    public void setHealthPayAmount(BigDecimal healthPayAmount) {
        this.healthPayAmount = healthPayAmount;
    }

    public String getPersonPay() {
        return personPay;
    }

    public void setPersonPay(String personPay) {
        this.personPay = personPay;
    }

    public BigDecimal getDeratePay() {
        return deratePay;
    }

    public void setDeratePay(BigDecimal deratePay) {
        this.deratePay = deratePay;
    }

    public BigDecimal getPremium() {
        return premium;
    }

    public void setPremium(BigDecimal premium) {
        this.premium = premium;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public BigDecimal getOriginalDeliveryFee() {
        return originalDeliveryFee;
    }

    public void setOriginalDeliveryFee(BigDecimal originalDeliveryFee) {
        this.originalDeliveryFee = originalDeliveryFee;
    }

    public BigDecimal getDiscountDeliveryFee() {
        return discountDeliveryFee;
    }

    public void setDiscountDeliveryFee(BigDecimal discountDeliveryFee) {
        this.discountDeliveryFee = discountDeliveryFee;
    }

    public String getOrderLogisticsStatus() {
        return orderLogisticsStatus;
    }

    public void setOrderLogisticsStatus(String orderLogisticsStatus) {
        this.orderLogisticsStatus = orderLogisticsStatus;
    }

    public Boolean getO2oOrder() {
        return o2oOrder;
    }

    public void setO2oOrder(Boolean o2oOrder) {
        this.o2oOrder = o2oOrder;
    }

    public String getPrisonerCode() {
        return prisonerCode;
    }

    public void setPrisonerCode(String prisonerCode) {
        this.prisonerCode = prisonerCode;
    }

    public String getPrisonerRelativeMobile() {
        return prisonerRelativeMobile;
    }

    public void setPrisonerRelativeMobile(String prisonerRelativeMobile) {
        this.prisonerRelativeMobile = prisonerRelativeMobile;
    }

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public Boolean getZTDeliveryToPopChannelsFlag() {
        return ZTDeliveryToPopChannelsFlag;
    }

    /**
     * The setter takes the Boolean as given, so null is stored and later returned unchanged.
     */
    public void setZTDeliveryToPopChannelsFlag(Boolean ZTDeliveryToPopChannelsFlag) {
        this.ZTDeliveryToPopChannelsFlag = ZTDeliveryToPopChannelsFlag;
    }

    public Integer getIsHideCancelBtn() {
        return isHideCancelBtn;
    }

    public void setIsHideCancelBtn(Integer isHideCancelBtn) {
        this.isHideCancelBtn = isHideCancelBtn;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getSelfPickerName() {
        return selfPickerName;
    }

    public void setSelfPickerName(String selfPickerName) {
        this.selfPickerName = selfPickerName;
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

    public String getSelfPickerMobile() {
        return selfPickerMobile;
    }

    public void setSelfPickerMobile(String selfPickerMobile) {
        this.selfPickerMobile = selfPickerMobile;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public List<Long> getItemIdList() {
        return itemIdList;
    }

    public void setItemIdList(List<Long> itemIdList) {
        this.itemIdList = itemIdList;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public BigDecimal getOrderSumAmount() {
        return orderSumAmount;
    }

    public void setOrderSumAmount(BigDecimal orderSumAmount) {
        this.orderSumAmount = orderSumAmount;
    }

    public Integer getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(Integer packageStatus) {
        this.packageStatus = packageStatus;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDefineCancelReason() {
        return defineCancelReason;
    }

    public void setDefineCancelReason(String defineCancelReason) {
        this.defineCancelReason = defineCancelReason;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getEpidemicRegisterStatus() {
        return epidemicRegisterStatus;
    }

    public void setEpidemicRegisterStatus(Integer epidemicRegisterStatus) {
        this.epidemicRegisterStatus = epidemicRegisterStatus;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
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

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverStreetCode() {
        return goodReceiverStreetCode;
    }

    public void setGoodReceiverStreetCode(String goodReceiverStreetCode) {
        this.goodReceiverStreetCode = goodReceiverStreetCode;
    }

    public String getGoodReceiverStreetName() {
        return goodReceiverStreetName;
    }

    public void setGoodReceiverStreetName(String goodReceiverStreetName) {
        this.goodReceiverStreetName = goodReceiverStreetName;
    }

    public Integer getIdentityCardNumber() {
        return identityCardNumber;
    }

    public void setIdentityCardNumber(Integer identityCardNumber) {
        this.identityCardNumber = identityCardNumber;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    /**
     * Accepts any Integer, including null, with no check that it agrees with isCancelled or
     * orderStatus.
     */
    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(Integer isCancelled) {
        this.isCancelled = isCancelled;
    }

    public Integer getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Integer isLeaf) {
        this.isLeaf = isLeaf;
    }

    public Integer getIsRx() {
        return isRx;
    }

    public void setIsRx(Integer isRx) {
        this.isRx = isRx;
    }

    public Integer getMdtJd() {
        return mdtJd;
    }

    public void setMdtJd(Integer mdtJd) {
        this.mdtJd = mdtJd;
    }

    public BigDecimal getOrderBeforeAmount() {
        return orderBeforeAmount;
    }

    public void setOrderBeforeAmount(BigDecimal orderBeforeAmount) {
        this.orderBeforeAmount = orderBeforeAmount;
    }

    public BigDecimal getOrderBeforeDeliveryFee() {
        return orderBeforeDeliveryFee;
    }

    public void setOrderBeforeDeliveryFee(BigDecimal orderBeforeDeliveryFee) {
        this.orderBeforeDeliveryFee = orderBeforeDeliveryFee;
    }

    public String getOrderCanceOperateId() {
        return orderCanceOperateId;
    }

    public void setOrderCanceOperateId(String orderCanceOperateId) {
        this.orderCanceOperateId = orderCanceOperateId;
    }

    public Integer getOrderCanceOperateType() {
        return orderCanceOperateType;
    }

    public void setOrderCanceOperateType(Integer orderCanceOperateType) {
        this.orderCanceOperateType = orderCanceOperateType;
    }

    public Date getOrderCancelDate() {
        return orderCancelDate;
    }

    public void setOrderCancelDate(Date orderCancelDate) {
        this.orderCancelDate = orderCancelDate;
    }

    public Integer getOrderCancelReasonId() {
        return orderCancelReasonId;
    }

    public void setOrderCancelReasonId(Integer orderCancelReasonId) {
        this.orderCancelReasonId = orderCancelReasonId;
    }

    public Date getOrderCompleteDate() {
        return orderCompleteDate;
    }

    public void setOrderCompleteDate(Date orderCompleteDate) {
        this.orderCompleteDate = orderCompleteDate;
    }

    public String getOrderCsCancelReason() {
        return orderCsCancelReason;
    }

    public void setOrderCsCancelReason(String orderCsCancelReason) {
        this.orderCsCancelReason = orderCsCancelReason;
    }

    public Integer getOrderDeleteStatus() {
        return orderDeleteStatus;
    }

    public void setOrderDeleteStatus(Integer orderDeleteStatus) {
        this.orderDeleteStatus = orderDeleteStatus;
    }

    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public BigDecimal getOrderGivePoints() {
        return orderGivePoints;
    }

    public void setOrderGivePoints(BigDecimal orderGivePoints) {
        this.orderGivePoints = orderGivePoints;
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

    public String getOrderRemarkMerchant() {
        return orderRemarkMerchant;
    }

    public void setOrderRemarkMerchant(String orderRemarkMerchant) {
        this.orderRemarkMerchant = orderRemarkMerchant;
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

    public String getSelfPickCode() {
        return selfPickCode;
    }

    public void setSelfPickCode(String selfPickCode) {
        this.selfPickCode = selfPickCode;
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

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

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

    /**
     * Like every getter here, it returns the field as stored. A null means the value was never set
     * or was set to null; there is no default.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
