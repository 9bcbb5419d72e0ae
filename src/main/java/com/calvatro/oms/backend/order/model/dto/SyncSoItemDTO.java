/*
 * Holds one order item: its orderCode, id, merchantId and storeId, a service shop id and name, a
 * shopExtInfo string, three BigDecimal figures and one nested SoShareAmountDTO. No field is
 * derived from another; productItemAmount, for instance, is stored as given and never computed
 * from productPriceSale and productItemNum.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SyncSoItemDTO implements IEntity {
    private String orderCode;
    private String shopExtInfo;
    private Long serviceShopId;
    private String serviceShopName;
    private Long id;
    private Long merchantId;
    private Long storeId;
    private BigDecimal productItemAmount;
    private BigDecimal productPriceSale;
    /**
     * Quantity is a BigDecimal rather than an integer, so fractional counts such as 1.5 can be
     * held; BigDecimal.equals is scale-sensitive (2 and 2.00 differ), so use compareTo when only
     * the numeric value matters.
     */
    private BigDecimal productItemNum;
    /**
     * Per-item share-amount record held by reference; null means no share data was set for this
     * item.
     */
    private SoShareAmountDTO soShareAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getShopExtInfo() {
        return shopExtInfo;
    }

    public void setShopExtInfo(String shopExtInfo) {
        this.shopExtInfo = shopExtInfo;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public SoShareAmountDTO getSoShareAmount() {
        return soShareAmount;
    }

    public void setSoShareAmount(SoShareAmountDTO soShareAmount) {
        this.soShareAmount = soShareAmount;
    }
}
