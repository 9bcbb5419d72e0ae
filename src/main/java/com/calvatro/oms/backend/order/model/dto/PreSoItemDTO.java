/*
 * Describes one line item of an incoming order: order codes on both sides, product and channel
 * item codes, out sku and spu codes, quantities, an amount, a name and extra info. It is the
 * element type of PreSoDTO's items list, but it carries its own orderCode and outOrderCode fields,
 * and nothing here ties them to the parent. All fields are reference types left null until set,
 * and accessors pass values through unchanged.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class PreSoItemDTO implements IEntity {
    private String orderCode;
    private String channelItemCode;
    private String productCode;
    /**
     * returnNum and productItemNum are BigDecimal, so fractional quantities can be stored. Nothing
     * here keeps returnNum at or below productItemNum; for example, productItemNum 3 with
     * returnNum 5 is accepted.
     */
    private BigDecimal returnNum;
    private BigDecimal productItemNum;
    private Long id;
    /**
     * Extra info is a single String, and this class does not interpret its content.
     */
    private String extInfo;
    private Integer itemUsedMode;
    private String outMpCusSkuId;
    private String outOrderCode;
    private String outSkuCode;
    private String outSpuCode;
    private String outTradeCode;
    /**
     * A single BigDecimal amount for the line; it is not computed from the quantities.
     */
    private BigDecimal productItemAmount;
    private String productNameZh;
    /**
     * Despite the plural name, the ids are held in one String rather than a list, and this class
     * does no parsing of it.
     */
    private String soItemIds;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getChannelItemCode() {
        return channelItemCode;
    }

    public void setChannelItemCode(String channelItemCode) {
        this.channelItemCode = channelItemCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BigDecimal getReturnNum() {
        return returnNum;
    }

    public void setReturnNum(BigDecimal returnNum) {
        this.returnNum = returnNum;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getItemUsedMode() {
        return itemUsedMode;
    }

    public void setItemUsedMode(Integer itemUsedMode) {
        this.itemUsedMode = itemUsedMode;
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

    public String getOutTradeCode() {
        return outTradeCode;
    }

    public void setOutTradeCode(String outTradeCode) {
        this.outTradeCode = outTradeCode;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getProductNameZh() {
        return productNameZh;
    }

    public void setProductNameZh(String productNameZh) {
        this.productNameZh = productNameZh;
    }

    public String getSoItemIds() {
        return soItemIds;
    }

    public void setSoItemIds(String soItemIds) {
        this.soItemIds = soItemIds;
    }
}
