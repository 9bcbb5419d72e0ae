/*
 * Holds the full state of one order item as mutable fields with one getter and setter each, on top
 * of BasePO. That state covers product identity, several prices and amounts, delivery, dismount
 * and return quantities, tax, warehouse and set-meal data. No method computes, validates or
 * cross-checks anything: each getter returns exactly what its setter last stored, and every field
 * is a reference or boxed type that starts as null. Related figures, such as productItemNum
 * against deliveryNum and unDeliveryNum, are never kept in step here, so callers that change one
 * must update the others themselves. The single annotated field holds a whole product response
 * object rather than a scalar.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.db.annotation.Transient;
import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import ody.soa.product.response.MerchantProductListResponse;

public class SoItemPO extends BasePO {

    private String artNo;
    /**
     * availableReturnProductAmount and availableReturnProductItemNum are stored values, not
     * derived from productItemNum or the returned* fields. Nothing here recalculates them after a
     * return is recorded.
     */
    private BigDecimal availableReturnProductAmount;
    private BigDecimal availableReturnProductItemNum;
    private String barCode;
    private String batchCode;
    private Long brandId;
    private String brandName;
    /**
     * buyType, like every Integer field here, is boxed and null until set. Code such as
     * getBuyType() == 1 therefore throws NullPointerException on an unset item, while
     * Integer.valueOf(1).equals(getBuyType()) treats null as no match.
     */
    private Integer buyType;
    private Long categoryId;
    private String categoryName;
    private String code;
    /**
     * commentStatus and itemStatus are Integers with no transitions enforced. Any setter call can
     * move them to any value, including back to an earlier one.
     */
    private Integer commentStatus;
    private String contractCode;
    /**
     * deliveryNum, unDeliveryNum and productItemOutNum are independent BigDecimals with no
     * relation enforced between them. For example, productItemNum 5 with deliveryNum 3 leaves
     * unDeliveryNum at whatever the caller last set, not 2.
     */
    private BigDecimal deliveryNum;
    /**
     * dismountFlag is an Integer, not a boolean, so any integer value, or null, can be stored.
     */
    private Integer dismountFlag;
    private BigDecimal dismountItemPrice;
    /**
     * dismountNum, manualDismountNum and systemDismountNum are three separate fields, and none is
     * summed from the others here. If callers treat one as a total, they must compute it before
     * calling its setter.
     */
    private BigDecimal dismountNum;
    private BigDecimal dismountPrice;
    /**
     * extField2 to extField4 and extInfo are free-form strings stored as given, with no format or
     * length check in this class.
     */
    private String extField2;
    private String extField3;
    private String extField4;
    private String extInfo;
    /**
     * freeShipping and supportInvoice are Integer flags, so any integer or null can be stored, not
     * just two states.
     */
    private Integer freeShipping;
    private Long freightTemplateId;
    /**
     * frozenVirtalStockNum is a BigDecimal like the other quantities. Fractional values are
     * accepted, and nothing here stops it from exceeding productItemNum.
     */
    private BigDecimal frozenVirtalStockNum;
    private String giftCardCode;
    private Integer isAvailable;
    private Integer itemStatus;
    /**
     * Nothing here assigns lineNum or checks it for uniqueness, so two items may carry the same
     * lineNum unless callers prevent it.
     */
    private Integer lineNum;
    /**
     * liveId, serviceShopId and freightTemplateId are nullable Longs; null simply means not set,
     * as no default is assigned.
     */
    private Long liveId;
    private BigDecimal manualDismountNum;
    private String medicalStandard;
    /**
     * medicineType and prescriptionCategory are boxed Integers, and no set of allowed codes is
     * checked here.
     */
    private Integer medicineType;
    private Long merchantId;
    /**
     * Unlike every other field, this one is annotated, and it holds a whole response object rather
     * than a scalar value.
     */
    @Transient
    private MerchantProductListResponse merchantProductListResponse;
    private Long mpId;
    private String orderCode;
    /**
     * outMpCusSkuId, outOrderCode, outSkuCode and outSpuCode are Strings kept alongside the
     * numeric mpId and storeMpId. No method maps one form to the other.
     */
    private String outMpCusSkuId;
    private String outOrderCode;
    private String outSkuCode;
    private String outSpuCode;
    private Integer overIsCanReturn;
    /**
     * parentOrderCode and orderCode are separate Strings; nothing here checks that they differ or
     * that either is non-empty.
     */
    private String parentOrderCode;
    private String placeOfOrigin;
    private Integer prescriptionCategory;
    private String productCname;
    /**
     * Weights, prices and amounts from here on are BigDecimal, which keeps decimal values exact.
     * For example, 0.1 plus 0.2 gives 0.3 rather than the double result 0.30000000000000004, and
     * mixing in double arithmetic loses that exactness.
     */
    private BigDecimal productGrossWeight;
    private String productId;
    /**
     * productItemAmount is not computed from productPriceSale and productItemNum. For a price of
     * 12.50 and a quantity of 2, callers must store 25.00 themselves, as the setter keeps whatever
     * is passed.
     */
    private BigDecimal productItemAmount;
    private BigDecimal productItemBeforeAmount;
    private BigDecimal productItemNum;
    private BigDecimal productItemOutNum;
    private String productPicPath;
    /**
     * productPriceBeforeFinal, productPriceMarket, productPriceOriginal, productPriceSale,
     * promotionPrice and purchasePrice are all set separately. The class never picks one as the
     * effective price or derives one from another.
     */
    private BigDecimal productPriceBeforeFinal;
    private BigDecimal productPriceMarket;
    private BigDecimal productPriceOriginal;
    private BigDecimal productPriceSale;
    private Integer productSaleType;
    /**
     * productTaxAmount and taxRate are independent, and nothing multiplies one by the other.
     * taxRate carries no fixed scale, so 0.13 and 13 would both be stored unchanged.
     */
    private BigDecimal productTaxAmount;
    private BigDecimal promotionPrice;
    private BigDecimal purchasePrice;
    private Long relationMpId;
    private BigDecimal returnedApplyReturnAmount;
    /**
     * This count is a Long, unlike the BigDecimal item counts, so comparing it with productItemNum
     * needs a conversion. BigDecimal.valueOf(getReturnedReturnProductItemNum()) does that, but it
     * throws NullPointerException if the value is unset.
     */
    private Long returnedReturnProductItemNum;
    private String saleUnit;
    private Long serviceShopId;
    private String serviceShopName;
    /**
     * setmealCode, setmealName and setmealNum are stored independently, so one can be set while
     * the others stay null. setmealNum is a boxed Integer, unlike the BigDecimal item counts.
     */
    private String setmealCode;
    private String setmealName;
    private Integer setmealNum;
    /**
     * soItemRelationId, soItemSnapshotId and swapBindingTrackId are bare Long ids; no object is
     * loaded or checked for existence when they are set.
     */
    private Long soItemRelationId;
    private Long soItemSnapshotId;
    private String standard;
    private Long storeId;
    private Long storeMpId;
    private String supplierName;
    private Integer supportInvoice;
    private Long swapBindingTrackId;
    private BigDecimal systemDismountNum;
    private String taxGroupCode;
    private BigDecimal taxRate;
    private String thirdMerchantProductCode;
    private String thirdNewCode;
    private Integer type;
    private BigDecimal unDeliveryNum;
    /**
     * unDoNum, like unDeliveryNum, is a stored figure that no getter in the class derives from
     * other quantities.
     */
    private BigDecimal unDoNum;
    private String unit;
    private Long userId;
    /**
     * virtalWarehouseId and warehouseId are separate Long ids with no link enforced between them,
     * so either may be null while the other is set.
     */
    private Long virtalWarehouseId;
    private Long warehouseId;
    private Integer warehouseType;
    /**
     * wholeCategoryId is a String while categoryId is a Long, and the two are not kept consistent
     * here.
     */
    private String wholeCategoryId;
    private String wholeCategoryName;

    /**
     * Every accessor pair below follows one pattern: the getter returns the field, and the setter
     * assigns its argument with no copying, null check or side effect.
     */
    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public BigDecimal getAvailableReturnProductAmount() {
        return availableReturnProductAmount;
    }

    /**
     * Accepts null or negative values without complaint. Any limit, such as not exceeding the paid
     * amount, must be enforced by the caller.
     */
    public void setAvailableReturnProductAmount(BigDecimal availableReturnProductAmount) {
        this.availableReturnProductAmount = availableReturnProductAmount;
    }

    public BigDecimal getAvailableReturnProductItemNum() {
        return availableReturnProductItemNum;
    }

    public void setAvailableReturnProductItemNum(BigDecimal availableReturnProductItemNum) {
        this.availableReturnProductItemNum = availableReturnProductItemNum;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public BigDecimal getDeliveryNum() {
        return deliveryNum;
    }

    public void setDeliveryNum(BigDecimal deliveryNum) {
        this.deliveryNum = deliveryNum;
    }

    public Integer getDismountFlag() {
        return dismountFlag;
    }

    public void setDismountFlag(Integer dismountFlag) {
        this.dismountFlag = dismountFlag;
    }

    public BigDecimal getDismountItemPrice() {
        return dismountItemPrice;
    }

    public void setDismountItemPrice(BigDecimal dismountItemPrice) {
        this.dismountItemPrice = dismountItemPrice;
    }

    public BigDecimal getDismountNum() {
        return dismountNum;
    }

    public void setDismountNum(BigDecimal dismountNum) {
        this.dismountNum = dismountNum;
    }

    public BigDecimal getDismountPrice() {
        return dismountPrice;
    }

    public void setDismountPrice(BigDecimal dismountPrice) {
        this.dismountPrice = dismountPrice;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getExtField3() {
        return extField3;
    }

    public void setExtField3(String extField3) {
        this.extField3 = extField3;
    }

    public String getExtField4() {
        return extField4;
    }

    public void setExtField4(String extField4) {
        this.extField4 = extField4;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Long getFreightTemplateId() {
        return freightTemplateId;
    }

    public void setFreightTemplateId(Long freightTemplateId) {
        this.freightTemplateId = freightTemplateId;
    }

    public BigDecimal getFrozenVirtalStockNum() {
        return frozenVirtalStockNum;
    }

    public void setFrozenVirtalStockNum(BigDecimal frozenVirtalStockNum) {
        this.frozenVirtalStockNum = frozenVirtalStockNum;
    }

    public String getGiftCardCode() {
        return giftCardCode;
    }

    public void setGiftCardCode(String giftCardCode) {
        this.giftCardCode = giftCardCode;
    }

    /**
     * The getter is named getIsAvailable rather than isAvailable() because the field is a boxed
     * Integer. Bean-style mapping derives the property name isAvailable from it, which matches the
     * field.
     */
    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Integer itemStatus) {
        this.itemStatus = itemStatus;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public BigDecimal getManualDismountNum() {
        return manualDismountNum;
    }

    public void setManualDismountNum(BigDecimal manualDismountNum) {
        this.manualDismountNum = manualDismountNum;
    }

    public String getMedicalStandard() {
        return medicalStandard;
    }

    public void setMedicalStandard(String medicalStandard) {
        this.medicalStandard = medicalStandard;
    }

    public Integer getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(Integer medicineType) {
        this.medicineType = medicineType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantProductListResponse getMerchantProductListResponse() {
        return merchantProductListResponse;
    }

    /**
     * Keeps the caller's reference, so this item and the caller share one response object
     * afterwards.
     */
    public void setMerchantProductListResponse(MerchantProductListResponse merchantProductListResponse) {
        this.merchantProductListResponse = merchantProductListResponse;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutMpCusSkuId() {
        return outMpCusSkuId;
    }

    public void setOutMpCusSkuId(String outMpCusSkuId) {
        this.outMpCusSkuId = outMpCusSkuId;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutSkuCode() {
        return outSkuCode;
    }

    public void setOutSkuCode(String outSkuCode) {
        this.outSkuCode = outSkuCode;
    }

    public String getOutSpuCode() {
        return outSpuCode;
    }

    public void setOutSpuCode(String outSpuCode) {
        this.outSpuCode = outSpuCode;
    }

    public Integer getOverIsCanReturn() {
        return overIsCanReturn;
    }

    public void setOverIsCanReturn(Integer overIsCanReturn) {
        this.overIsCanReturn = overIsCanReturn;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public Integer getPrescriptionCategory() {
        return prescriptionCategory;
    }

    public void setPrescriptionCategory(Integer prescriptionCategory) {
        this.prescriptionCategory = prescriptionCategory;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public BigDecimal getProductGrossWeight() {
        return productGrossWeight;
    }

    public void setProductGrossWeight(BigDecimal productGrossWeight) {
        this.productGrossWeight = productGrossWeight;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductItemBeforeAmount() {
        return productItemBeforeAmount;
    }

    public void setProductItemBeforeAmount(BigDecimal productItemBeforeAmount) {
        this.productItemBeforeAmount = productItemBeforeAmount;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    /**
     * Takes the quantity as given. A value such as 2.00 keeps its scale, so a later equals against
     * 2 returns false even though compareTo returns 0.
     */
    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductItemOutNum() {
        return productItemOutNum;
    }

    public void setProductItemOutNum(BigDecimal productItemOutNum) {
        this.productItemOutNum = productItemOutNum;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public BigDecimal getProductPriceBeforeFinal() {
        return productPriceBeforeFinal;
    }

    public void setProductPriceBeforeFinal(BigDecimal productPriceBeforeFinal) {
        this.productPriceBeforeFinal = productPriceBeforeFinal;
    }

    public BigDecimal getProductPriceMarket() {
        return productPriceMarket;
    }

    public void setProductPriceMarket(BigDecimal productPriceMarket) {
        this.productPriceMarket = productPriceMarket;
    }

    public BigDecimal getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(BigDecimal productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    /**
     * Does not update productItemAmount or productPriceBeforeFinal. Changing the sale price leaves
     * both at their previous values until their own setters are called.
     */
    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public Integer getProductSaleType() {
        return productSaleType;
    }

    public void setProductSaleType(Integer productSaleType) {
        this.productSaleType = productSaleType;
    }

    public BigDecimal getProductTaxAmount() {
        return productTaxAmount;
    }

    public void setProductTaxAmount(BigDecimal productTaxAmount) {
        this.productTaxAmount = productTaxAmount;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Long getRelationMpId() {
        return relationMpId;
    }

    public void setRelationMpId(Long relationMpId) {
        this.relationMpId = relationMpId;
    }

    public BigDecimal getReturnedApplyReturnAmount() {
        return returnedApplyReturnAmount;
    }

    public void setReturnedApplyReturnAmount(BigDecimal returnedApplyReturnAmount) {
        this.returnedApplyReturnAmount = returnedApplyReturnAmount;
    }

    public Long getReturnedReturnProductItemNum() {
        return returnedReturnProductItemNum;
    }

    /**
     * Takes a Long while availableReturnProductItemNum takes a BigDecimal, so keeping the two in
     * step requires converting between them.
     */
    public void setReturnedReturnProductItemNum(Long returnedReturnProductItemNum) {
        this.returnedReturnProductItemNum = returnedReturnProductItemNum;
    }

    public String getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(String saleUnit) {
        this.saleUnit = saleUnit;
    }

    public Long getServiceShopId() {
        return serviceShopId;
    }

    public void setServiceShopId(Long serviceShopId) {
        this.serviceShopId = serviceShopId;
    }

    public String getServiceShopName() {
        return serviceShopName;
    }

    public void setServiceShopName(String serviceShopName) {
        this.serviceShopName = serviceShopName;
    }

    public String getSetmealCode() {
        return setmealCode;
    }

    public void setSetmealCode(String setmealCode) {
        this.setmealCode = setmealCode;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public Integer getSetmealNum() {
        return setmealNum;
    }

    public void setSetmealNum(Integer setmealNum) {
        this.setmealNum = setmealNum;
    }

    public Long getSoItemRelationId() {
        return soItemRelationId;
    }

    public void setSoItemRelationId(Long soItemRelationId) {
        this.soItemRelationId = soItemRelationId;
    }

    public Long getSoItemSnapshotId() {
        return soItemSnapshotId;
    }

    public void setSoItemSnapshotId(Long soItemSnapshotId) {
        this.soItemSnapshotId = soItemSnapshotId;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Integer getSupportInvoice() {
        return supportInvoice;
    }

    public void setSupportInvoice(Integer supportInvoice) {
        this.supportInvoice = supportInvoice;
    }

    public Long getSwapBindingTrackId() {
        return swapBindingTrackId;
    }

    public void setSwapBindingTrackId(Long swapBindingTrackId) {
        this.swapBindingTrackId = swapBindingTrackId;
    }

    public BigDecimal getSystemDismountNum() {
        return systemDismountNum;
    }

    public void setSystemDismountNum(BigDecimal systemDismountNum) {
        this.systemDismountNum = systemDismountNum;
    }

    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    public void setTaxGroupCode(String taxGroupCode) {
        this.taxGroupCode = taxGroupCode;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    /**
     * No range check: a negative or very large rate is stored unchanged.
     */
    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getThirdNewCode() {
        return thirdNewCode;
    }

    public void setThirdNewCode(String thirdNewCode) {
        this.thirdNewCode = thirdNewCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getUnDeliveryNum() {
        return unDeliveryNum;
    }

    public void setUnDeliveryNum(BigDecimal unDeliveryNum) {
        this.unDeliveryNum = unDeliveryNum;
    }

    public BigDecimal getUnDoNum() {
        return unDoNum;
    }

    public void setUnDoNum(BigDecimal unDoNum) {
        this.unDoNum = unDoNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Nothing ties userId to orderCode here; both are set independently.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    public String getWholeCategoryId() {
        return wholeCategoryId;
    }

    public void setWholeCategoryId(String wholeCategoryId) {
        this.wholeCategoryId = wholeCategoryId;
    }

    public String getWholeCategoryName() {
        return wholeCategoryName;
    }

    /**
     * Like the rest, this field stays null until its setter is called, because the class declares
     * no field initializers.
     */
    public void setWholeCategoryName(String wholeCategoryName) {
        this.wholeCategoryName = wholeCategoryName;
    }

}
