/*
 * Holds one imported sheet row that describes an order line: order codes, amounts, store,
 * merchant, receiver, currency, product, supplier and status values. Each value sits behind a
 * plain getter and setter that does no checking. Amounts, prices and quantities are kept as text,
 * ids as Long, several codes as Integer, netWeight as Double and orderCreateTime as a Date.
 * Parsing the text values is left to whatever reads this object. Every field type is serializable,
 * so an instance can be serialized whole.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.project.support.data.model.ISheetRow;
import java.io.Serializable;
import java.util.Date;

public class SoImportDTO implements Serializable, ISheetRow {
    /**
     * A primitive int, so it reads 0 until setRow is called and is never null.
     */
    private int row;
    /**
     * The order code and the external order code are separate values, and neither is checked for
     * blanks here.
     */
    private String orderCode;
    private String outOrderCode;
    /**
     * Kept as a String, for example "12.50", so the cell text stays exactly as read. No number
     * check happens in this class.
     */
    private String productItemAmount;
    /**
     * The quantity is also text, like the amounts and prices around it.
     */
    private String productItemNum;
    private String productPriceSale;
    private String code;
    /**
     * Holds the buyer's mobile as plain text. Nothing in this class encodes or masks it.
     */
    private String userMobile;
    /**
     * The delivery fee, tax amount and price fields below are text as well, so a value such as "0"
     * or "" is stored unchanged.
     */
    private String orderDeliveryFee;
    private String taxAmount;
    private String productPriceOriginal;
    private String productPriceFinal;
    /**
     * The order total is text and is not checked against the line amounts.
     */
    private String orderAmount;
    private String productItemBeforeAmount;
    /**
     * A Long rather than a long, so null means no value was given. Unboxing a null result into a
     * long throws NullPointerException.
     */
    private Long storeId;
    private String storeName;
    private Long merchantId;
    private String merchantName;
    /**
     * Holds one text value, and nothing here splits it into a list.
     */
    private String sysSource;
    private String productAmount;
    private String standard;
    /**
     * Spelled virtalWarehouseId. The getter and setter use the same spelling, so anything that
     * binds by property name must use it too.
     */
    private Long virtalWarehouseId;
    /**
     * The receiver name and address parts are free text.
     */
    private String goodReceiverName;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverCounty;
    private String goodReceiverAddress;
    /**
     * currency, currencyName, currencyRate and symbol are all text, and nothing here converts the
     * rate into a number.
     */
    private String currency;
    private String currencyName;
    /**
     * The only Date field. It holds a reference to a mutable object instead of text.
     */
    private Date orderCreateTime;
    private String currencyRate;
    private String symbol;
    private Long userId;
    /**
     * The province, city and area codes are kept apart from the name fields, and nothing here
     * checks that a code matches its name.
     */
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    /**
     * goodReceiverArea and goodReceiverCounty are separate fields, and neither is copied into the
     * other.
     */
    private String goodReceiverArea;
    private String goodReceiverMobile;
    /**
     * Like the other Long ids, this is null when absent.
     */
    private Long storeMpId;
    /**
     * Brand and category each hold an id as a Long and a name as a String.
     */
    private Long brandId;
    private String brandName;
    private Long categoryId;
    private String categoryName;
    private String productCname;
    /**
     * A String, unlike the Long categoryId, so it is kept exactly as read.
     */
    private String wholeCategoryId;
    private String wholeCategoryName;
    private String productPicPath;
    private String unit;
    private Long productId;
    private Long mpId;
    /**
     * An Integer, so null is possible and kept apart from 0.
     */
    private Integer type;
    private String artNo;
    private String barCode;
    private Long seriesParentId;
    private Integer warehouseType;
    /**
     * A Double, which may be null. Nothing checks its sign or range.
     */
    private Double netWeight;
    /**
     * supportInvoice and isInnerSupplier are Integer values stored as given, with no range
     * enforced.
     */
    private Integer supportInvoice;
    private Integer isInnerSupplier;
    /**
     * supplierId is numeric, while the supplier code and name are text.
     */
    private Long supplierId;
    private String supplierCode;
    private String supplierName;
    private String taxCode;
    private String userName;
    private Long orderDeliveryMethodId;
    /**
     * The order status and order type are held as text here.
     */
    private String orderStatus;
    private String orderType;

    /**
     * Returns 0 when setRow was never called.
     */
    public int getRow() {
        return row;
    }

    /**
     * Stores the value as given, with no range check, so a negative value is kept.
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Returns null when unset.
     */
    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Assigns without trimming, so surrounding spaces stay part of the code.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getProductItemAmount() {
        return productItemAmount;
    }

    /**
     * Stores the text untouched, and null clears it.
     */
    public void setProductItemAmount(String productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getProductItemNum() {
        return productItemNum;
    }

    /**
     * The quantity is not parsed here, so "2" and "2.0" stay distinct strings.
     */
    public void setProductItemNum(String productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(String productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(String orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(String productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public String getProductPriceFinal() {
        return productPriceFinal;
    }

    public void setProductPriceFinal(String productPriceFinal) {
        this.productPriceFinal = productPriceFinal;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getProductItemBeforeAmount() {
        return productItemBeforeAmount;
    }

    public void setProductItemBeforeAmount(String productItemBeforeAmount) {
        this.productItemBeforeAmount = productItemBeforeAmount;
    }

    /**
     * Returns null when unset. Callers unboxing it must check for that first.
     */
    public Long getStoreId() {
        return storeId;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Returns the channel text exactly as set.
     */
    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * The getter keeps the field's spelling, so the property name is virtalWarehouseId.
     */
    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    /**
     * The setter keeps the same spelling as the getter.
     */
    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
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

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Returns the held Date object itself, so changing it through the result changes this DTO.
     */
    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    /**
     * Keeps the caller's Date object, not a copy, so later changes to it show up here.
     */
    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getCurrencyRate() {
        return currencyRate;
    }

    /**
     * The rate stays text, so a value like "6.9" is not checked as a number.
     */
    public void setCurrencyRate(String currencyRate) {
        this.currencyRate = currencyRate;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns null when no user id was set.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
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

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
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

    public void setWholeCategoryName(String wholeCategoryName) {
        this.wholeCategoryName = wholeCategoryName;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    /**
     * Returns an Integer, so a caller unboxing a null into an int gets a NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * Returns null when unset, and the value is never rounded here.
     */
    public Double getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(Double netWeight) {
        this.netWeight = netWeight;
    }

    public Integer getSupportInvoice() {
        return supportInvoice;
    }

    /**
     * Takes any Integer, including null.
     */
    public void setSupportInvoice(Integer supportInvoice) {
        this.supportInvoice = supportInvoice;
    }

    public Integer getIsInnerSupplier() {
        return isInnerSupplier;
    }

    public void setIsInnerSupplier(Integer isInnerSupplier) {
        this.isInnerSupplier = isInnerSupplier;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null when no delivery method id was given.
     */
    public Long getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(Long orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Takes any text, including null or empty.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Stores the type as text, unchanged.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
