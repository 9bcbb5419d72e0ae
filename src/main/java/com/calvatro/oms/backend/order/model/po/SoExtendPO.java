/*
 * Extends an order, keyed by its order code, with extra attributes: address and cancel status
 * codes, encoded receiver and address Strings, a geohash, descriptive texts, identifiers, and
 * create and update users. Every field is read and written directly. Nothing here encodes, decodes
 * or validates a value, so the encode-prefixed fields hold whatever String the caller supplies.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoExtendPO extends BasePO {

    /**
     * The Integer status, type and service codes in this class are boxed, so null means unset, and
     * unboxing such a value throws NullPointerException.
     */
    private Integer addressStatus;
    /**
     * createUser and updateUser are Strings written only through their setters, and nothing here
     * fills them on create or update.
     */
    private String createUser;
    private Integer ePrescriptionService;
    /**
     * The four encode-prefixed fields are separate Strings set one by one, so updating the
     * receiver name does not touch the mobile or telephone values.
     */
    private String encodeAddress;
    private String encodeReceiverMobile;
    private String encodeReceiverName;
    private String encodeReceiverTelephone;
    private Integer erpSwitchStatus;
    /**
     * The geohash is kept as a String with no check that it is a valid geohash, and this class
     * neither computes it from the address nor ties it to the address.
     */
    private String geoHash;
    private String insuranceReimbursementDesc;
    /**
     * oaid and oaidSourceCode are separate fields, so setting one leaves the other as it was.
     */
    private String oaid;
    private String oaidSourceCode;
    private Integer orderCancelType;
    private String orderCode;
    private String platformGoodsReducedDesc;
    private String prisonerCode;
    private String prisonerRelativeMobile;
    private String updateUser;

    public Integer getAddressStatus() {
        return addressStatus;
    }

    public void setAddressStatus(Integer addressStatus) {
        this.addressStatus = addressStatus;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * With a lower-case e after get and set, JavaBeans introspection derives the property name
     * ePrescriptionService, the same as the field. Renaming the accessors to
     * getEPrescriptionService and setEPrescriptionService would derive EPrescriptionService
     * instead and break any lookup by the field's name.
     */
    public Integer getePrescriptionService() {
        return ePrescriptionService;
    }

    public void setePrescriptionService(Integer ePrescriptionService) {
        this.ePrescriptionService = ePrescriptionService;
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

    public Integer getErpSwitchStatus() {
        return erpSwitchStatus;
    }

    public void setErpSwitchStatus(Integer erpSwitchStatus) {
        this.erpSwitchStatus = erpSwitchStatus;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    public String getInsuranceReimbursementDesc() {
        return insuranceReimbursementDesc;
    }

    public void setInsuranceReimbursementDesc(String insuranceReimbursementDesc) {
        this.insuranceReimbursementDesc = insuranceReimbursementDesc;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaidSourceCode() {
        return oaidSourceCode;
    }

    public void setOaidSourceCode(String oaidSourceCode) {
        this.oaidSourceCode = oaidSourceCode;
    }

    public Integer getOrderCancelType() {
        return orderCancelType;
    }

    public void setOrderCancelType(Integer orderCancelType) {
        this.orderCancelType = orderCancelType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPlatformGoodsReducedDesc() {
        return platformGoodsReducedDesc;
    }

    public void setPlatformGoodsReducedDesc(String platformGoodsReducedDesc) {
        this.platformGoodsReducedDesc = platformGoodsReducedDesc;
    }

    public String getPrisonerCode() {
        return prisonerCode;
    }

    public void setPrisonerCode(String prisonerCode) {
        this.prisonerCode = prisonerCode;
    }

    public String getPrisonerRelativeMobile() {
        return prisonerRelativeMobile;
    }

    public void setPrisonerRelativeMobile(String prisonerRelativeMobile) {
        this.prisonerRelativeMobile = prisonerRelativeMobile;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

}
