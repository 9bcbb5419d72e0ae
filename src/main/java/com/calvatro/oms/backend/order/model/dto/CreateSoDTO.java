/*
 * Extends SoDTO with the extra data an order-creation request carries. That data includes child
 * orders, line items, invoice, coupon, rebate, snapshot, attachment and presale details, pick-up
 * and store location data, and a set of insurance, privilege and status fields. Every member is a
 * private field with a plain getter and setter, and nothing is computed, checked or copied, so the
 * object is only as complete as the code that fills it. Lists, dates and nested DTOs are stored by
 * reference, so one instance can share state with whatever built it.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import ody.soa.promotion.response.CouponUsedCouponResponse;

public class CreateSoDTO extends SoDTO {
    /**
     * Each child is itself a full CreateSoDTO, so orders can nest to any depth. Code walking the
     * tree must stop on null or empty lists, and a list that contains an ancestor would make a
     * plain recursive walk recurse without end.
     */
    private List<CreateSoDTO> childOrderList;
    private PatientConsultationInfoVO patientConsultationInfo;
    /**
     * Line items use CreateSoItemDTO, which keeps its own soShareAmountDTO, isDeleted and
     * versionNo alongside the ones here; nothing in either class keeps the two levels in step.
     */
    private List<CreateSoItemDTO> orderItemList;
    private String prodCode;
    private Integer prodType;
    private SoOrderRxVO soOrderRxDTO;
    /**
     * orderInvoiceType is a scalar code while soInvoiceDTOList holds the invoice records. The
     * class does not tie one to the other, so a code may be set with a null or empty list, and a
     * list may be set without a code.
     */
    private Integer orderInvoiceType;
    private List<SoInvoiceDTO> soInvoiceDTOList;
    private Integer warehouseType;
    private Date paymentTime;
    /**
     * These amounts are BigDecimal; compare them with compareTo, since equals treats 5.0 and 5.00
     * as different because their scales differ.
     */
    private BigDecimal orderDeliveryFeeAccounting;
    private BigDecimal serviceFee;
    private SoShareAmountDTO soShareAmountDTO;
    /**
     * Store coordinates are kept as Strings, so any arithmetic or distance check must parse them
     * first, and a non-numeric value reaches that parser unchanged. geoHash further down is a
     * separate String with no link to these two.
     */
    private String storeLongitude;
    private String storeLatitude;
    /**
     * pickAddress, pickMobile and pickName are three independent Strings; none is required here,
     * so a consumer can see any combination of them set.
     */
    private String pickAddress;
    private String pickMobile;
    private String pickName;
    /**
     * manualType and manualOrderType are separate boxed codes; either may be null while the other
     * is set.
     */
    private Integer manualType;
    private Integer manualOrderType;
    private String orderCreateSource;
    private String prisonerRelativeMobile;
    /**
     * This list, like the other lists below, is null rather than empty when never set, so iterate
     * only after a null check.
     */
    private List<SoItemRelationDTO> soItemRelationList;
    private String giftCardCode;
    /**
     * companyId and distributorId are boxed Long ids. Comparing two of them with == tests object
     * identity, which for values outside the Long cache range of -128 to 127 can be false even
     * when the numbers match, so use equals.
     */
    private Long companyId;
    /**
     * sourceOrderCode and sourceReturnCode are plain Strings with no lookup here; setting one
     * neither requires nor clears the other.
     */
    private String sourceOrderCode;
    private String sourceReturnCode;
    private List<SoRebateDTO> soRebateDTOList;
    private String referralCode;
    /**
     * couponTheme holds instances of an imported promotion response type, while orderCouponList
     * below holds SoCouponDTO records; the class copies nothing between them.
     */
    private List<CouponUsedCouponResponse> couponTheme;
    private List<SoCouponDTO> orderCouponList;
    /**
     * The snapshot list sits at order level and is not attached to individual CreateSoItemDTO
     * entries, so matching a snapshot to its item falls to the code that reads both.
     */
    private List<SoItemSnapshotDTO> soItemSnapshotDTOList;
    private Long distributorId;
    /**
     * equipCode is also a field of CreateRefundmentDTO; the two are independent values, and
     * nothing here copies one into the other.
     */
    private String equipCode;
    /**
     * seqNo is a boxed Integer, so an unset value is null rather than 0; unboxing it for sorting
     * or arithmetic throws NullPointerException.
     */
    private Integer seqNo;
    private String distributeHospitalName;
    private String distributeDoctorName;
    /**
     * This discount amount is stored as given, with no link to the coupon lists above or to
     * deratePay below.
     */
    private BigDecimal alipayCouponDiscountAmount;
    private String geoHash;
    private String insuranceReimbursementDesc;
    private String platformGoodsReducedDesc;
    private List<SoAttachmentDTO> soAttachmentDTOList;
    private BigDecimal deratePay;
    /**
     * Flags such as isDdjkChannel, isDeleted, isCheckPrivilege and isTemporary are Integer, not
     * boolean, so each can be null as well as whatever numbers the callers use.
     */
    private Integer isDdjkChannel;
    /**
     * tableNo and tableName are two separate Strings; neither is derived from the other.
     */
    private String tableNo;
    private String riskControl;
    private Integer commentStatus;
    /**
     * isDeleted and versionNo are plain stored values here; the class performs no version
     * comparison and no filtering of deleted orders.
     */
    private Integer isDeleted;
    private Integer versionNo;
    /**
     * insuranceCardNumber and drugUserIDNumber are plain Strings, and their getters return them
     * exactly as stored.
     */
    private String insuranceCardNumber;
    private String drugUserIDNumber;
    private String productCodeBS;
    /**
     * planCode, productCodeBS and insuranceOrderId are independent; no code here checks that they
     * are set together.
     */
    private String planCode;
    private Integer isCheckPrivilege;
    /**
     * claimSumAmount and privilegeSumAmount are stored totals, not sums computed from items; if
     * line items change, these keep their old values until a setter is called.
     */
    private BigDecimal claimSumAmount;
    private BigDecimal privilegeSumAmount;
    private Long insuranceOrderId;
    private Integer isTemporary;
    private String tableName;
    /**
     * soPresellDTO is a single nested object rather than a list; when unset it is null.
     */
    private SoPresellDTO soPresellDTO;
    /**
     * No scale or sign rule applies here, so a negative value or a value of any scale is kept
     * exactly as set.
     */
    private BigDecimal orderPaidByOffline;

    /**
     * Returns the live list, not a copy, so adding or removing a child through the result changes
     * this order.
     */
    public List<CreateSoDTO> getChildOrderList() {
        return childOrderList;
    }

    /**
     * Stores the caller's list itself: passing null clears the children, and later changes the
     * caller makes to that list show up here.
     */
    public void setChildOrderList(List<CreateSoDTO> childOrderList) {
        this.childOrderList = childOrderList;
    }

    public PatientConsultationInfoVO getPatientConsultationInfo() {
        return patientConsultationInfo;
    }

    public void setPatientConsultationInfo(PatientConsultationInfoVO patientConsultationInfo) {
        this.patientConsultationInfo = patientConsultationInfo;
    }

    public List<CreateSoItemDTO> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<CreateSoItemDTO> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public Integer getProdType() {
        return prodType;
    }

    public void setProdType(Integer prodType) {
        this.prodType = prodType;
    }

    /**
     * The bean property name is soOrderRxDTO, taken from this getter and setter pair, and
     * property-based mappers match on that name; its type is SoOrderRxVO.
     */
    public SoOrderRxVO getSoOrderRxDTO() {
        return soOrderRxDTO;
    }

    public void setSoOrderRxDTO(SoOrderRxVO soOrderRxDTO) {
        this.soOrderRxDTO = soOrderRxDTO;
    }

    public Integer getOrderInvoiceType() {
        return orderInvoiceType;
    }

    public void setOrderInvoiceType(Integer orderInvoiceType) {
        this.orderInvoiceType = orderInvoiceType;
    }

    public List<SoInvoiceDTO> getSoInvoiceDTOList() {
        return soInvoiceDTOList;
    }

    public void setSoInvoiceDTOList(List<SoInvoiceDTO> soInvoiceDTOList) {
        this.soInvoiceDTOList = soInvoiceDTOList;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * Returns the stored java.util.Date itself, which is mutable, so calling setTime on the result
     * changes this order's payment time too.
     */
    public Date getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(Date paymentTime) {
        this.paymentTime = paymentTime;
    }

    public BigDecimal getOrderDeliveryFeeAccounting() {
        return orderDeliveryFeeAccounting;
    }

    public void setOrderDeliveryFeeAccounting(BigDecimal orderDeliveryFeeAccounting) {
        this.orderDeliveryFeeAccounting = orderDeliveryFeeAccounting;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public SoShareAmountDTO getSoShareAmountDTO() {
        return soShareAmountDTO;
    }

    public void setSoShareAmountDTO(SoShareAmountDTO soShareAmountDTO) {
        this.soShareAmountDTO = soShareAmountDTO;
    }

    public String getStoreLongitude() {
        return storeLongitude;
    }

    public void setStoreLongitude(String storeLongitude) {
        this.storeLongitude = storeLongitude;
    }

    public String getStoreLatitude() {
        return storeLatitude;
    }

    public void setStoreLatitude(String storeLatitude) {
        this.storeLatitude = storeLatitude;
    }

    public String getPickAddress() {
        return pickAddress;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public String getPickMobile() {
        return pickMobile;
    }

    public void setPickMobile(String pickMobile) {
        this.pickMobile = pickMobile;
    }

    public String getPickName() {
        return pickName;
    }

    public void setPickName(String pickName) {
        this.pickName = pickName;
    }

    public Integer getManualType() {
        return manualType;
    }

    public void setManualType(Integer manualType) {
        this.manualType = manualType;
    }

    public Integer getManualOrderType() {
        return manualOrderType;
    }

    public void setManualOrderType(Integer manualOrderType) {
        this.manualOrderType = manualOrderType;
    }

    public String getOrderCreateSource() {
        return orderCreateSource;
    }

    public void setOrderCreateSource(String orderCreateSource) {
        this.orderCreateSource = orderCreateSource;
    }

    public String getPrisonerRelativeMobile() {
        return prisonerRelativeMobile;
    }

    public void setPrisonerRelativeMobile(String prisonerRelativeMobile) {
        this.prisonerRelativeMobile = prisonerRelativeMobile;
    }

    public List<SoItemRelationDTO> getSoItemRelationList() {
        return soItemRelationList;
    }

    public void setSoItemRelationList(List<SoItemRelationDTO> soItemRelationList) {
        this.soItemRelationList = soItemRelationList;
    }

    public String getGiftCardCode() {
        return giftCardCode;
    }

    public void setGiftCardCode(String giftCardCode) {
        this.giftCardCode = giftCardCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getSourceOrderCode() {
        return sourceOrderCode;
    }

    public void setSourceOrderCode(String sourceOrderCode) {
        this.sourceOrderCode = sourceOrderCode;
    }

    public String getSourceReturnCode() {
        return sourceReturnCode;
    }

    public void setSourceReturnCode(String sourceReturnCode) {
        this.sourceReturnCode = sourceReturnCode;
    }

    public List<SoRebateDTO> getSoRebateDTOList() {
        return soRebateDTOList;
    }

    public void setSoRebateDTOList(List<SoRebateDTO> soRebateDTOList) {
        this.soRebateDTOList = soRebateDTOList;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public List<CouponUsedCouponResponse> getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(List<CouponUsedCouponResponse> couponTheme) {
        this.couponTheme = couponTheme;
    }

    public List<SoCouponDTO> getOrderCouponList() {
        return orderCouponList;
    }

    public void setOrderCouponList(List<SoCouponDTO> orderCouponList) {
        this.orderCouponList = orderCouponList;
    }

    public List<SoItemSnapshotDTO> getSoItemSnapshotDTOList() {
        return soItemSnapshotDTOList;
    }

    public void setSoItemSnapshotDTOList(List<SoItemSnapshotDTO> soItemSnapshotDTOList) {
        this.soItemSnapshotDTOList = soItemSnapshotDTOList;
    }

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public String getDistributeHospitalName() {
        return distributeHospitalName;
    }

    public void setDistributeHospitalName(String distributeHospitalName) {
        this.distributeHospitalName = distributeHospitalName;
    }

    public String getDistributeDoctorName() {
        return distributeDoctorName;
    }

    public void setDistributeDoctorName(String distributeDoctorName) {
        this.distributeDoctorName = distributeDoctorName;
    }

    public BigDecimal getAlipayCouponDiscountAmount() {
        return alipayCouponDiscountAmount;
    }

    public void setAlipayCouponDiscountAmount(BigDecimal alipayCouponDiscountAmount) {
        this.alipayCouponDiscountAmount = alipayCouponDiscountAmount;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    public String getInsuranceReimbursementDesc() {
        return insuranceReimbursementDesc;
    }

    public void setInsuranceReimbursementDesc(String insuranceReimbursementDesc) {
        this.insuranceReimbursementDesc = insuranceReimbursementDesc;
    }

    public String getPlatformGoodsReducedDesc() {
        return platformGoodsReducedDesc;
    }

    public void setPlatformGoodsReducedDesc(String platformGoodsReducedDesc) {
        this.platformGoodsReducedDesc = platformGoodsReducedDesc;
    }

    public List<SoAttachmentDTO> getSoAttachmentDTOList() {
        return soAttachmentDTOList;
    }

    public void setSoAttachmentDTOList(List<SoAttachmentDTO> soAttachmentDTOList) {
        this.soAttachmentDTOList = soAttachmentDTOList;
    }

    public BigDecimal getDeratePay() {
        return deratePay;
    }

    public void setDeratePay(BigDecimal deratePay) {
        this.deratePay = deratePay;
    }

    public Integer getIsDdjkChannel() {
        return isDdjkChannel;
    }

    public void setIsDdjkChannel(Integer isDdjkChannel) {
        this.isDdjkChannel = isDdjkChannel;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public String getInsuranceCardNumber() {
        return insuranceCardNumber;
    }

    public void setInsuranceCardNumber(String insuranceCardNumber) {
        this.insuranceCardNumber = insuranceCardNumber;
    }

    public String getDrugUserIDNumber() {
        return drugUserIDNumber;
    }

    public void setDrugUserIDNumber(String drugUserIDNumber) {
        this.drugUserIDNumber = drugUserIDNumber;
    }

    public String getProductCodeBS() {
        return productCodeBS;
    }

    public void setProductCodeBS(String productCodeBS) {
        this.productCodeBS = productCodeBS;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public Integer getIsCheckPrivilege() {
        return isCheckPrivilege;
    }

    public void setIsCheckPrivilege(Integer isCheckPrivilege) {
        this.isCheckPrivilege = isCheckPrivilege;
    }

    public BigDecimal getClaimSumAmount() {
        return claimSumAmount;
    }

    public void setClaimSumAmount(BigDecimal claimSumAmount) {
        this.claimSumAmount = claimSumAmount;
    }

    public BigDecimal getPrivilegeSumAmount() {
        return privilegeSumAmount;
    }

    public void setPrivilegeSumAmount(BigDecimal privilegeSumAmount) {
        this.privilegeSumAmount = privilegeSumAmount;
    }

    public Long getInsuranceOrderId() {
        return insuranceOrderId;
    }

    public void setInsuranceOrderId(Long insuranceOrderId) {
        this.insuranceOrderId = insuranceOrderId;
    }

    public Integer getIsTemporary() {
        return isTemporary;
    }

    public void setIsTemporary(Integer isTemporary) {
        this.isTemporary = isTemporary;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public SoPresellDTO getSoPresellDTO() {
        return soPresellDTO;
    }

    public void setSoPresellDTO(SoPresellDTO soPresellDTO) {
        this.soPresellDTO = soPresellDTO;
    }

    /**
     * Returns the BigDecimal as stored; BigDecimal is immutable, so unlike the Date and list
     * getters, the caller cannot alter this field through the result.
     */
    public BigDecimal getOrderPaidByOffline() {
        return orderPaidByOffline;
    }

    public void setOrderPaidByOffline(BigDecimal orderPaidByOffline) {
        this.orderPaidByOffline = orderPaidByOffline;
    }
}
