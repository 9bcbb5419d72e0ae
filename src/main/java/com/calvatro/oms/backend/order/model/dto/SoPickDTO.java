/*
 * Collects the input for a pick or shipment of one order: the order and package codes, delivery
 * company and tracking number, sender and receiver contact and address fields, and the order lines
 * as SoItemVO objects. Most field names match those in SoPackageDTO, so the two can be filled from
 * one another field by field, but deliveryTime is a String here and a Date there. Every accessor
 * only returns or assigns its field, so all values start null and none is validated or
 * cross-checked by this class. The item list is shared by reference with whoever sets or reads it.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoPickDTO implements IEntity {
    private String orderCode;
    /**
     * Integer, so an unset mode is null and unboxing it to int throws a NullPointerException; no
     * allowed set of modes is checked here.
     */
    private Integer deliveryMode;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /**
     * Holds SoItemVO objects rather than SoPackageItemDTO, so building a package's items from this
     * list needs a conversion step; null and empty are distinct states.
     */
    private List<SoItemVO> itemVOList;
    private String remark;
    private String deliverName;
    private String deliverMobile;
    private String goodReceiverMobile;
    private String goodReceiverAddress;
    private String goodReceiverName;
    private String goodReceiverPostcode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String bigMark;
    private String bagAddr;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String customerCode;
    /**
     * May be null for a fresh pick; nothing in this class generates or checks a package code.
     */
    private String packageCode;
    /**
     * Kept as an unparsed String with no format enforced, unlike the Date deliveryTime in
     * SoPackageDTO; any parsing into a Date happens in code that reads it.
     */
    private String deliveryTime;
    private String goodSenderMobile;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public List<SoItemVO> getItemVOList() {
        // Returns the live list, so callers adding or removing SoItemVO entries through it change
        // this DTO's lines directly.
        return itemVOList;
    }

    public void setItemVOList(List<SoItemVO> itemVOList) {
        // Stores the caller's list without copying, so later changes the caller makes to that list
        // are seen here.
        this.itemVOList = itemVOList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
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

    public String getBigMark() {
        return bigMark;
    }

    public void setBigMark(String bigMark) {
        this.bigMark = bigMark;
    }

    public String getBagAddr() {
        return bagAddr;
    }

    public void setBagAddr(String bagAddr) {
        this.bagAddr = bagAddr;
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

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        // Stores the text exactly as given, including empty or malformed values, since no parsing
        // takes place here.
        this.deliveryTime = deliveryTime;
    }

    public String getGoodSenderMobile() {
        return goodSenderMobile;
    }

    public void setGoodSenderMobile(String goodSenderMobile) {
        this.goodSenderMobile = goodSenderMobile;
    }
}
