/*
 * Carries one line of a package: the package and order codes it belongs to, the product identity,
 * quantities, prices and weight as BigDecimal, batch dates and warehouse. SoPackageDTO holds a
 * list of these in packageItemList, but the item's own packageCode, orderCode and parentOrderCode
 * are separate copies that nothing here ties to the owning package. Every accessor only returns or
 * assigns its field, so values start null and no quantity is checked against another.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;

public class SoPackageItemDTO implements IEntity {
    private String packageCode;
    private Long id;
    /**
     * Any Integer or null is accepted; this class does not enforce that line numbers are unique or
     * consecutive within a package.
     */
    private Integer lineNo;
    private Long soItemId;
    /**
     * BigDecimal equality includes scale, so new BigDecimal("1.0").equals(new BigDecimal("1")) is
     * false while compareTo returns 0; comparisons between these quantity fields should use
     * compareTo.
     */
    private BigDecimal productItemOutNum;
    private BigDecimal productItemAmount;
    private String orderCode;
    private String parentOrderCode;
    private BigDecimal productItemNum;
    /**
     * Stored as set, not derived from productItemNum minus productItemOutNum, so for 5 ordered and
     * 2 out this field still holds whatever the caller put in, not 3.
     */
    private BigDecimal unDoNum;
    private BigDecimal unDeliveryNum;
    private Long mpId;
    private String productPicPath;
    private String productCname;
    private String code;
    private String barCode;
    private String artNo;
    private String standard;
    private String unit;
    private Long userId;
    private Long merchantId;
    private Integer itemStatus;
    /**
     * Not multiplied into productItemAmount here; price and amount are independent fields that can
     * disagree.
     */
    private BigDecimal productPriceSale;
    private String thirdNewCode;
    private String batchCode;
    /**
     * Both dates are mutable Date objects held by reference, so a caller changing the instance it
     * passed also changes this item's dates.
     */
    private Date produceDate;
    private Date valDate;
    private String acceptor;
    private String thirdMerchantProductCode;
    private String doCode;
    /**
     * Kept as an opaque String; nothing in this class parses or checks its content.
     */
    private String extInfo;
    /**
     * A bare BigDecimal with no unit or scale attached; any rounding or unit handling happens in
     * the code that fills it.
     */
    private BigDecimal productGrossWeight;
    private Long warehouseId;
    private String warehouseName;

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // Accepts null, which returns the item to the unset id state that getId reports.
        this.id = id;
    }

    public Integer getLineNo() {
        return lineNo;
    }

    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getProductItemOutNum() {
        return productItemOutNum;
    }

    public void setProductItemOutNum(BigDecimal productItemOutNum) {
        this.productItemOutNum = productItemOutNum;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getUnDoNum() {
        return unDoNum;
    }

    public void setUnDoNum(BigDecimal unDoNum) {
        this.unDoNum = unDoNum;
    }

    public BigDecimal getUnDeliveryNum() {
        return unDeliveryNum;
    }

    public void setUnDeliveryNum(BigDecimal unDeliveryNum) {
        this.unDeliveryNum = unDeliveryNum;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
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

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Integer itemStatus) {
        this.itemStatus = itemStatus;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public String getThirdNewCode() {
        return thirdNewCode;
    }

    public void setThirdNewCode(String thirdNewCode) {
        this.thirdNewCode = thirdNewCode;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public Date getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(Date produceDate) {
        this.produceDate = produceDate;
    }

    public Date getValDate() {
        return valDate;
    }

    public void setValDate(Date valDate) {
        this.valDate = valDate;
    }

    public String getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public BigDecimal getProductGrossWeight() {
        return productGrossWeight;
    }

    public void setProductGrossWeight(BigDecimal productGrossWeight) {
        this.productGrossWeight = productGrossWeight;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
