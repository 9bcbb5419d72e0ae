/*
 * Describes a stock-out case for an order. It pairs order-level data (order code, error remark,
 * availability flag) with the product fields productCname, artNo, barCode and standard, a
 * stockOutAmount, and a list of per-item SoItemStockOutVO entries. The object only stores values,
 * and nothing here keeps stockOutAmount consistent with the item list.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.List;

public class SoStockOutVO extends BaseVO {
    /**
     * soItemStockList is kept by reference with no copy or null guard. It is null when no list was
     * set, so callers iterating it should check first.
     */
    private List<SoItemStockOutVO> soItemStockList;
    private String orderCode;
    private String errorRemark;
    /**
     * isAvailable is a boxed Integer with no range check; null, 0 and any other integer are all
     * kept as given.
     */
    private Integer isAvailable;
    private String code;
    private String productCname;
    private String artNo;
    private String barCode;
    private String standard;
    /**
     * stockOutAmount is not summed from soItemStockList; it holds whatever value the caller sets.
     */
    private BigDecimal stockOutAmount;

    public List<SoItemStockOutVO> getSoItemStockList() {
        return soItemStockList;
    }

    public void setSoItemStockList(List<SoItemStockOutVO> soItemStockList) {
        this.soItemStockList = soItemStockList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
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

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public BigDecimal getStockOutAmount() {
        return stockOutAmount;
    }

    public void setStockOutAmount(BigDecimal stockOutAmount) {
        this.stockOutAmount = stockOutAmount;
    }
}
