/*
 * Holds one spreadsheet line of a freight-template import. FreightTemplateImportHandler checks
 * these fields before copying the line into a FreightTemplateVO. The Swagger labels name the
 * columns, and the accessors only store values, so all rules live in the handler.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.project.support.data.model.ISheetRow;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

public class FreightImportDTO implements ISheetRow {

    /**
     * Row number required by ISheetRow; validate tags its errors for this line with it.
     */
    private int row;

    @ApiModelProperty("店铺编码")
    private String storeCode;

    /**
     * 模板名称
     */
    @ApiModelProperty("模板名称")
    private String name;

    /**
     * 是否默认（Y/N,默认否）
     */
    @ApiModelProperty("是否默认运费模板（Y/N,默认否）")
    private String isDft;

    /**
     * Required by validate, with at most two decimals and a value from 0 to 9999999999.
     */
    @ApiModelProperty("起送金额")
    private BigDecimal upMoney;

    /**
     * Optional; when given, it must meet the same two-decimal, 0 to 9999999999 rule.
     */
    @ApiModelProperty("满X元包邮")
    private BigDecimal postageFree;
    /**
     * 快递物流默认运费
     */
    @ApiModelProperty("快递物流默认运费")
    private BigDecimal defaultPrice;

    /**
     * May be null only if defaultPrice is given, since at least one of the two default prices is
     * required.
     */
    @ApiModelProperty("现场提货默认运费")
    private BigDecimal defaultPriceScene;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getName() {
        return name;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsDft() {
        return isDft;
    }

    public void setIsDft(String isDft) {
        this.isDft = isDft;
    }

    public BigDecimal getUpMoney() {
        return upMoney;
    }

    public void setUpMoney(BigDecimal upMoney) {
        this.upMoney = upMoney;
    }

    public BigDecimal getPostageFree() {
        return postageFree;
    }

    public void setPostageFree(BigDecimal postageFree) {
        this.postageFree = postageFree;
    }

    public BigDecimal getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getDefaultPriceScene() {
        return defaultPriceScene;
    }

    public void setDefaultPriceScene(BigDecimal defaultPriceScene) {
        this.defaultPriceScene = defaultPriceScene;
    }
}
