/*
 * Holds a related product line's code, quantity, two amounts and display data as plain mutable
 * fields on BasePO. Getters return exactly what setters last stored, and no value is derived.
 * actualProductItemAmount and productItemAmount therefore stay independent, and callers must keep
 * them consistent.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoItemRelationPO extends BasePO {

    /**
     * Kept apart from productItemAmount, and neither setter touches the other field. For example,
     * setting productItemAmount to 10.00 leaves this field null or at its previous value.
     */
    private BigDecimal actualProductItemAmount;
    private String code;
    private Long merchantId;
    private Long mpId;
    private String orderCode;
    private String productCname;
    private BigDecimal productItemAmount;
    /**
     * A BigDecimal quantity; compare it with compareTo rather than equals, because equals also
     * compares scale.
     */
    private BigDecimal productItemNum;
    private String productPicPath;

    public BigDecimal getActualProductItemAmount() {
        return actualProductItemAmount;
    }

    public void setActualProductItemAmount(BigDecimal actualProductItemAmount) {
        this.actualProductItemAmount = actualProductItemAmount;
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

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    /**
     * Any field never passed to its setter stays null, as the class declares no field
     * initializers.
     */
    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

}
