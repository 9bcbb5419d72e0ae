/*
 * Holds one result line as a mutable bean: store, order and sub-order codes, three Long ids, four
 * Integer quantities, a batchCode and two Dates. Accessors only store and return values, no
 * quantity is derived from another, and every field declared here starts null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;

public class SoReturnResultItemVO extends BaseVO {
    private String storeCode;
    private String lgOrderCode;
    private String subOrderCode;
    private Long skuId;
    /**
     * actualReturnNum, applyReturnNum, qualifiedNum and unqualifiedNum are independent; setting
     * one never adjusts the others, so any relation between them must be kept by the caller.
     */
    private Integer actualReturnNum;
    private Integer applyReturnNum;
    private Long scItemId;
    private Long lgOrderGoodsId;
    private String batchCode;
    private Date produceDate;
    private Date valDate;
    private Integer qualifiedNum;
    private Integer unqualifiedNum;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getLgOrderCode() {
        return lgOrderCode;
    }

    public void setLgOrderCode(String lgOrderCode) {
        this.lgOrderCode = lgOrderCode;
    }

    public String getSubOrderCode() {
        return subOrderCode;
    }

    public void setSubOrderCode(String subOrderCode) {
        this.subOrderCode = subOrderCode;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    /**
     * Compare these Integer quantities with equals or after unboxing, not with ==: with default
     * settings two separately boxed values of 200 are distinct objects, while 100 falls in the
     * cached range of -128 to 127.
     */
    public Integer getActualReturnNum() {
        return actualReturnNum;
    }

    public void setActualReturnNum(Integer actualReturnNum) {
        this.actualReturnNum = actualReturnNum;
    }

    public Integer getApplyReturnNum() {
        return applyReturnNum;
    }

    public void setApplyReturnNum(Integer applyReturnNum) {
        this.applyReturnNum = applyReturnNum;
    }

    public Long getScItemId() {
        return scItemId;
    }

    public void setScItemId(Long scItemId) {
        this.scItemId = scItemId;
    }

    public Long getLgOrderGoodsId() {
        return lgOrderGoodsId;
    }

    public void setLgOrderGoodsId(Long lgOrderGoodsId) {
        this.lgOrderGoodsId = lgOrderGoodsId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * produceDate and valDate are returned as the stored mutable Date objects, so changing a
     * returned Date changes this item.
     */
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

    public Integer getQualifiedNum() {
        return qualifiedNum;
    }

    public void setQualifiedNum(Integer qualifiedNum) {
        this.qualifiedNum = qualifiedNum;
    }

    public Integer getUnqualifiedNum() {
        return unqualifiedNum;
    }

    public void setUnqualifiedNum(Integer unqualifiedNum) {
        this.unqualifiedNum = unqualifiedNum;
    }
}
