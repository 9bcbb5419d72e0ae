/*
 * Holds values for one related entry of an order, keyed by id, orderCode and code, as a plain
 * mutable bean whose accessors only read and write their own field.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoItemRelationDTO implements IEntity {
    private Long id;
    private String orderCode;
    /**
     * mpId and merchantId are Long and start as null, and nothing here checks that they are set
     * before use.
     */
    private Long mpId;
    private String code;
    private Long merchantId;
    private BigDecimal productItemNum;
    private String productPicPath;
    private String productCname;
    /**
     * productItemAmount and actualProductItemAmount are two separate BigDecimal amounts. No method
     * here computes one from the other or from productItemNum, so a gap such as 100.00 against
     * 85.00 must be worked out by the caller.
     */
    private BigDecimal productItemAmount;
    private BigDecimal actualProductItemAmount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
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

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getActualProductItemAmount() {
        return actualProductItemAmount;
    }

    public void setActualProductItemAmount(BigDecimal actualProductItemAmount) {
        this.actualProductItemAmount = actualProductItemAmount;
    }
}
