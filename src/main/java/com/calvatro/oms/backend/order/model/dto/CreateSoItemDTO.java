/*
 * Extends SoItemDTO with the extra per-item data used when an order line is created. That data
 * covers the cart link, promotion, coupon and share-amount details, medical classification,
 * package dimensions and weights, warehouse hints, and nested ingredient records. It holds only
 * private fields with plain accessors: nothing is computed or checked, and lists and nested
 * objects are stored by reference. CreateSoDTO holds a list of these as its orderItemList.
 */
package com.calvatro.oms.backend.order.model.dto;

import java.math.BigDecimal;
import java.util.List;

public class CreateSoItemDTO extends SoItemDTO {
    private Long cartItemId;
    private Integer isInnerSupplier;
    private Long mainActivityId;
    private String medicalGeneralName;
    private Long seriesParentId;
    /**
     * Each item keeps its own SoShareAmountDTO, separate from the order-level one on CreateSoDTO;
     * the two are not summed or reconciled here.
     */
    private SoShareAmountDTO soShareAmountDTO;
    /**
     * netWeight is a Double while grossWeight and merchantProdVolume are BigDecimal, so combining
     * them needs a conversion, and a binary Double cannot hold a decimal such as 0.1 exactly.
     */
    private Double netWeight;
    /**
     * orderCouponItemList, promotionInputDTOList and soPromotionDetails are independent lists;
     * nothing keeps their entries in step with each other or with the order-level coupon list.
     */
    private List<SoCouponItemDTO> orderCouponItemList;
    private List<SoPromotionItemDTO> promotionInputDTOList;
    /**
     * traceCodes is one String, not a list, so any splitting into separate codes falls to the code
     * that reads it.
     */
    private String traceCodes;
    private List<SoPromotionDetailDTO> soPromotionDetails;
    /**
     * pmGivePoints is a BigDecimal, so a fractional point count can be stored and is kept as set.
     */
    private BigDecimal pmGivePoints;
    private Integer isDistributed;
    private Integer medicalOtcType;
    private BigDecimal productAddPrice;
    /**
     * Length, width and height are Strings while volume is a BigDecimal, and the volume is not
     * computed from them, so the four can disagree. For example, setting length, width and height
     * to "2", "3" and "4" leaves merchantProdVolume unchanged rather than 24.
     */
    private String merchantProdLength;
    private String merchantProdWidth;
    private String merchantProdHeight;
    private BigDecimal grossWeight;
    private BigDecimal merchantProdVolume;
    /**
     * setmealSeqNo is a String, unlike the Integer seqNo on CreateSoDTO, so the two cannot be
     * compared without conversion.
     */
    private String setmealSeqNo;
    /**
     * extWarhouseInfo and assignWarehouseCode are separate Strings; setting one leaves the other
     * untouched.
     */
    private String extWarhouseInfo;
    /**
     * isDeleted and versionNo here belong to the item and are independent of the same-named fields
     * on CreateSoDTO.
     */
    private Integer isDeleted;
    private Integer versionNo;
    /**
     * The item holds its ingredient list by reference; a null list and an empty list are distinct
     * states here.
     */
    private List<SoItemIngredientDTO> soItemIngredientList;
    private String assignWarehouseCode;

    public Long getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(Long cartItemId) {
        this.cartItemId = cartItemId;
    }

    public Integer getIsInnerSupplier() {
        return isInnerSupplier;
    }

    public void setIsInnerSupplier(Integer isInnerSupplier) {
        this.isInnerSupplier = isInnerSupplier;
    }

    public Long getMainActivityId() {
        return mainActivityId;
    }

    public void setMainActivityId(Long mainActivityId) {
        this.mainActivityId = mainActivityId;
    }

    public String getMedicalGeneralName() {
        return medicalGeneralName;
    }

    public void setMedicalGeneralName(String medicalGeneralName) {
        this.medicalGeneralName = medicalGeneralName;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public SoShareAmountDTO getSoShareAmountDTO() {
        return soShareAmountDTO;
    }

    public void setSoShareAmountDTO(SoShareAmountDTO soShareAmountDTO) {
        this.soShareAmountDTO = soShareAmountDTO;
    }

    public Double getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(Double netWeight) {
        this.netWeight = netWeight;
    }

    public List<SoCouponItemDTO> getOrderCouponItemList() {
        return orderCouponItemList;
    }

    public void setOrderCouponItemList(List<SoCouponItemDTO> orderCouponItemList) {
        this.orderCouponItemList = orderCouponItemList;
    }

    public List<SoPromotionItemDTO> getPromotionInputDTOList() {
        return promotionInputDTOList;
    }

    public void setPromotionInputDTOList(List<SoPromotionItemDTO> promotionInputDTOList) {
        this.promotionInputDTOList = promotionInputDTOList;
    }

    public String getTraceCodes() {
        return traceCodes;
    }

    public void setTraceCodes(String traceCodes) {
        this.traceCodes = traceCodes;
    }

    public List<SoPromotionDetailDTO> getSoPromotionDetails() {
        return soPromotionDetails;
    }

    public void setSoPromotionDetails(List<SoPromotionDetailDTO> soPromotionDetails) {
        this.soPromotionDetails = soPromotionDetails;
    }

    public BigDecimal getPmGivePoints() {
        return pmGivePoints;
    }

    public void setPmGivePoints(BigDecimal pmGivePoints) {
        this.pmGivePoints = pmGivePoints;
    }

    public Integer getIsDistributed() {
        return isDistributed;
    }

    public void setIsDistributed(Integer isDistributed) {
        this.isDistributed = isDistributed;
    }

    public Integer getMedicalOtcType() {
        return medicalOtcType;
    }

    public void setMedicalOtcType(Integer medicalOtcType) {
        this.medicalOtcType = medicalOtcType;
    }

    public BigDecimal getProductAddPrice() {
        return productAddPrice;
    }

    public void setProductAddPrice(BigDecimal productAddPrice) {
        this.productAddPrice = productAddPrice;
    }

    public String getMerchantProdLength() {
        return merchantProdLength;
    }

    public void setMerchantProdLength(String merchantProdLength) {
        this.merchantProdLength = merchantProdLength;
    }

    public String getMerchantProdWidth() {
        return merchantProdWidth;
    }

    public void setMerchantProdWidth(String merchantProdWidth) {
        this.merchantProdWidth = merchantProdWidth;
    }

    public String getMerchantProdHeight() {
        return merchantProdHeight;
    }

    public void setMerchantProdHeight(String merchantProdHeight) {
        this.merchantProdHeight = merchantProdHeight;
    }

    public BigDecimal getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(BigDecimal grossWeight) {
        this.grossWeight = grossWeight;
    }

    public BigDecimal getMerchantProdVolume() {
        return merchantProdVolume;
    }

    public void setMerchantProdVolume(BigDecimal merchantProdVolume) {
        this.merchantProdVolume = merchantProdVolume;
    }

    public String getSetmealSeqNo() {
        return setmealSeqNo;
    }

    public void setSetmealSeqNo(String setmealSeqNo) {
        this.setmealSeqNo = setmealSeqNo;
    }

    public String getExtWarhouseInfo() {
        return extWarhouseInfo;
    }

    public void setExtWarhouseInfo(String extWarhouseInfo) {
        this.extWarhouseInfo = extWarhouseInfo;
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

    /**
     * Returns the live ingredient list, so edits through the result change this item.
     */
    public List<SoItemIngredientDTO> getSoItemIngredientList() {
        return soItemIngredientList;
    }

    public void setSoItemIngredientList(List<SoItemIngredientDTO> soItemIngredientList) {
        this.soItemIngredientList = soItemIngredientList;
    }

    public String getAssignWarehouseCode() {
        return assignWarehouseCode;
    }

    public void setAssignWarehouseCode(String assignWarehouseCode) {
        this.assignWarehouseCode = assignWarehouseCode;
    }
}
