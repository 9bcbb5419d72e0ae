/*
 * Holds one row of delivery-order data together with its row number: order and delivery codes,
 * carrier and delivery-mode identifiers, and the receiver's name, phone and address as both names
 * and codes. Every accessor only reads or assigns its field, and nothing here parses, trims or
 * validates the values.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import com.calvatro.project.support.data.model.ISheetRow;

public class DoImportDTO implements IEntity, ISheetRow {
    /**
     * A primitive int, so it starts at 0 rather than null; a bean never given a row number cannot
     * be told apart from one set to 0.
     */
    private int row;
    private String doCode;
    private String deliveryExpressNbr;
    /**
     * Kept as a String, unlike deliveryMode below, which is an Integer; the two are separate
     * fields and nothing here converts or compares them.
     */
    private String orderDeliveryMethodId;
    private String deliveryCompanyId;
    private String goodReceiverName;
    private String goodReceiverMobile;
    /**
     * The province, city and area names and their codes further down are independent fields;
     * nothing keeps a name and its code in step, so setting one leaves the other unchanged.
     */
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String goodReceiverAddress;
    /**
     * A String here, while DoItemDTO holds its lineNo as an Integer, so moving a value between
     * them needs an explicit parse or format, and a non-numeric string fails to parse.
     */
    private String lineNo;
    private String code;
    /**
     * Boxed Integer that may be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer deliveryMode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String orderCode;
    /**
     * Sits beside deliveryCompanyId; the id and name are set separately and nothing checks that
     * they match.
     */
    private String deliveryCompanyName;

    public int getRow() {
        return row;
    }

    /**
     * Accepts any int, including zero or negatives, with no check.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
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

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }
}
