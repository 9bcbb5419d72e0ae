/*
 * Mutable BasePO subclass that keeps two parallel sets of recipient fields for one order: twelve
 * unprefixed fields and twelve prefixed with "new", each prefixed field matching an unprefixed one
 * by name and type, plus addressStatus and orderCode. The goodReceiver group splits an address
 * into province, city, area, street name and address text alongside name and mobile, while the
 * encode group holds address, name, mobile and telephone as single Strings. Setters store the
 * String they are given, so nothing here encodes, decodes, compares or copies one set into the
 * other; a caller filling both sets must call all twenty-four setters itself.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoAddressModifyLogPO extends BasePO {

    /**
     * Boxed Integer, null until set; nothing here derives it by comparing the two field sets.
     */
    private Integer addressStatus;
    /**
     * These four Strings are kept exactly as passed; this class applies no encoding to them
     * despite the prefix.
     */
    private String encodeAddress;
    private String encodeReceiverMobile;
    private String encodeReceiverName;
    /**
     * Has no goodReceiver counterpart: that group carries a mobile but no telephone field.
     */
    private String encodeReceiverTelephone;
    /**
     * The seven goodReceiver Strings are independent, so the full address text and its province,
     * city, area and street parts can disagree if only some are set.
     */
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverMobile;
    private String goodReceiverName;
    private String goodReceiverProvince;
    private String goodReceiverStreetName;
    /**
     * Each new-prefixed encode field mirrors the unprefixed one of the same suffix; setting one
     * member of a pair never changes the other.
     */
    private String newEncodeAddress;
    private String newEncodeReceiverMobile;
    private String newEncodeReceiverName;
    private String newEncodeReceiverTelephone;
    /**
     * The seven new-prefixed goodReceiver fields mirror the unprefixed group, including its split
     * of the address into parts.
     */
    private String newGoodReceiverAddress;
    private String newGoodReceiverArea;
    private String newGoodReceiverCity;
    private String newGoodReceiverMobile;
    private String newGoodReceiverName;
    private String newGoodReceiverProvince;
    private String newGoodReceiverStreetName;
    /**
     * newOaid pairs with oaid; both are plain Strings set independently.
     */
    private String newOaid;
    private String oaid;
    /**
     * The only field that ties this record to an order; a String with no format or null check.
     */
    private String orderCode;

    public Integer getAddressStatus() {
        return addressStatus;
    }

    public void setAddressStatus(Integer addressStatus) {
        this.addressStatus = addressStatus;
    }

    public String getEncodeAddress() {
        return encodeAddress;
    }

    public void setEncodeAddress(String encodeAddress) {
        this.encodeAddress = encodeAddress;
    }

    public String getEncodeReceiverMobile() {
        return encodeReceiverMobile;
    }

    public void setEncodeReceiverMobile(String encodeReceiverMobile) {
        this.encodeReceiverMobile = encodeReceiverMobile;
    }

    public String getEncodeReceiverName() {
        return encodeReceiverName;
    }

    public void setEncodeReceiverName(String encodeReceiverName) {
        this.encodeReceiverName = encodeReceiverName;
    }

    public String getEncodeReceiverTelephone() {
        return encodeReceiverTelephone;
    }

    public void setEncodeReceiverTelephone(String encodeReceiverTelephone) {
        this.encodeReceiverTelephone = encodeReceiverTelephone;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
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

    public String getGoodReceiverStreetName() {
        return goodReceiverStreetName;
    }

    public void setGoodReceiverStreetName(String goodReceiverStreetName) {
        this.goodReceiverStreetName = goodReceiverStreetName;
    }

    public String getNewEncodeAddress() {
        return newEncodeAddress;
    }

    public void setNewEncodeAddress(String newEncodeAddress) {
        this.newEncodeAddress = newEncodeAddress;
    }

    public String getNewEncodeReceiverMobile() {
        return newEncodeReceiverMobile;
    }

    public void setNewEncodeReceiverMobile(String newEncodeReceiverMobile) {
        this.newEncodeReceiverMobile = newEncodeReceiverMobile;
    }

    public String getNewEncodeReceiverName() {
        return newEncodeReceiverName;
    }

    public void setNewEncodeReceiverName(String newEncodeReceiverName) {
        this.newEncodeReceiverName = newEncodeReceiverName;
    }

    public String getNewEncodeReceiverTelephone() {
        return newEncodeReceiverTelephone;
    }

    public void setNewEncodeReceiverTelephone(String newEncodeReceiverTelephone) {
        this.newEncodeReceiverTelephone = newEncodeReceiverTelephone;
    }

    public String getNewGoodReceiverAddress() {
        return newGoodReceiverAddress;
    }

    public void setNewGoodReceiverAddress(String newGoodReceiverAddress) {
        this.newGoodReceiverAddress = newGoodReceiverAddress;
    }

    public String getNewGoodReceiverArea() {
        return newGoodReceiverArea;
    }

    public void setNewGoodReceiverArea(String newGoodReceiverArea) {
        this.newGoodReceiverArea = newGoodReceiverArea;
    }

    public String getNewGoodReceiverCity() {
        return newGoodReceiverCity;
    }

    public void setNewGoodReceiverCity(String newGoodReceiverCity) {
        this.newGoodReceiverCity = newGoodReceiverCity;
    }

    public String getNewGoodReceiverMobile() {
        return newGoodReceiverMobile;
    }

    public void setNewGoodReceiverMobile(String newGoodReceiverMobile) {
        this.newGoodReceiverMobile = newGoodReceiverMobile;
    }

    public String getNewGoodReceiverName() {
        return newGoodReceiverName;
    }

    public void setNewGoodReceiverName(String newGoodReceiverName) {
        this.newGoodReceiverName = newGoodReceiverName;
    }

    public String getNewGoodReceiverProvince() {
        return newGoodReceiverProvince;
    }

    public void setNewGoodReceiverProvince(String newGoodReceiverProvince) {
        this.newGoodReceiverProvince = newGoodReceiverProvince;
    }

    public String getNewGoodReceiverStreetName() {
        return newGoodReceiverStreetName;
    }

    public void setNewGoodReceiverStreetName(String newGoodReceiverStreetName) {
        this.newGoodReceiverStreetName = newGoodReceiverStreetName;
    }

    public String getNewOaid() {
        return newOaid;
    }

    public void setNewOaid(String newOaid) {
        this.newOaid = newOaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

}
