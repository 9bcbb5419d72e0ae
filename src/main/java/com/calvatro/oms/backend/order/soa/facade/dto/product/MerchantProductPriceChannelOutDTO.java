/*
 * Carries a merchant product's prices out of the service: market price, supply and purchase prices
 * with their tax amounts, recommended retail price, sales unit and points. The class is recursive,
 * because childrenMPPriceVOList holds more instances of the same type, so one object can be the
 * root of a price tree. Every member is a plain field with a getter and a setter, and nothing is
 * computed or checked.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MerchantProductPriceChannelOutDTO implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of this class stable across recompiles.
     * Changing it makes streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -3612552658568392717L;

    //商家商品主键ID
    private Long id;

    //市场价
    private BigDecimal marketPrice;

    //商家供货价
    private BigDecimal salePriceWithTax;

    //含费用采购价
    private BigDecimal purchasePriceWithTax;

    //推荐零售价
    private BigDecimal recommendRetailPrice;

    //销售单位
    private String measurementUnitCode;

    //积分点
    private BigDecimal integralNum;
    /**
     * 供货价税额
     */
    private BigDecimal salePriceTax;

    /**
     * 商品类型
     */
    private Integer typeOfProduct;

    /**
     * 子商品价格列表
     */
    private List<MerchantProductPriceChannelOutDTO> childrenMPPriceVOList;

    /**
     * 含费用采购价税额
     */
    private BigDecimal purchasePriceTax;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Prices are BigDecimal, whose equals also compares scale, so 10.0 and 10.00 are unequal. Use
     * compareTo when matching prices.
     */
    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public BigDecimal getPurchasePriceWithTax() {
        return purchasePriceWithTax;
    }

    public void setPurchasePriceWithTax(BigDecimal purchasePriceWithTax) {
        this.purchasePriceWithTax = purchasePriceWithTax;
    }

    public BigDecimal getRecommendRetailPrice() {
        return recommendRetailPrice;
    }

    public void setRecommendRetailPrice(BigDecimal recommendRetailPrice) {
        this.recommendRetailPrice = recommendRetailPrice;
    }


    public String getMeasurementUnitCode() {
        return measurementUnitCode;
    }

    public void setMeasurementUnitCode(String measurementUnitCode) {
        this.measurementUnitCode = measurementUnitCode;
    }

    public BigDecimal getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(BigDecimal integralNum) {
        this.integralNum = integralNum;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public List<MerchantProductPriceChannelOutDTO> getChildrenMPPriceVOList() {
        return childrenMPPriceVOList;
    }

    /**
     * The setter stores the caller's list reference itself, so later edits to that list show
     * through here. Code walking the price tree must stop at a null list as well as an empty one.
     */
    public void setChildrenMPPriceVOList(List<MerchantProductPriceChannelOutDTO> childrenMPPriceVOList) {
        this.childrenMPPriceVOList = childrenMPPriceVOList;
    }

    public BigDecimal getSalePriceTax() {
        return salePriceTax;
    }

    public void setSalePriceTax(BigDecimal salePriceTax) {
        this.salePriceTax = salePriceTax;
    }

    public BigDecimal getPurchasePriceTax() {
        return purchasePriceTax;
    }

    public void setPurchasePriceTax(BigDecimal purchasePriceTax) {
        this.purchasePriceTax = purchasePriceTax;
    }
}
