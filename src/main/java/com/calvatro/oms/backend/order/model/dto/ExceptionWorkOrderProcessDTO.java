/*
 * Carries a bill id and status, an exception type code, a remark, a receiver address with names
 * and codes down to street level, a flag, item details and order codes. Item details use the
 * nested OrderItem bean, and every accessor in both classes only reads or assigns its field, so
 * nothing here checks that codes match names or that lists are non-empty.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.io.Serializable;
import java.util.List;

public class ExceptionWorkOrderProcessDTO implements IEntity {
    private String exceptionTypeCode;
    /**
     * A boxed Integer with no range check, so null and any int value are accepted.
     */
    private Integer billStatus;
    private Long billId;
    private String remark;
    private String goodReceiverName;
    private String goodReceiverAddress;
    /**
     * Each address level has a name field and a code field; for example, changing goodReceiverCity
     * to another city leaves goodReceiverCityCode at its old value unless the caller also sets it.
     */
    private String goodReceiverProvince;
    private String goodReceiverProvinceCode;
    private String goodReceiverCity;
    private String goodReceiverCityCode;
    private String goodReceiverArea;
    private String goodReceiverAreaCode;
    /**
     * Street level exists here but not in DoImportDTO, which stops at area, so copying between the
     * two drops the street name and code.
     */
    private String goodReceiverStreet;
    private String goodReceiverStreetCode;
    private String goodReceiverMobile;
    /**
     * A String, not a boolean or enum, so any text is accepted and its values are agreed only by
     * callers.
     */
    private String orderFlag;
    /**
     * May be null or empty; nothing here substitutes an empty list, so iterating the getter result
     * without a null check can throw.
     */
    private List<OrderItem> orderItemList;
    /**
     * Independent of orderItemList; its entries are not matched against item ids.
     */
    private List<String> orderCodeList;

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public void setExceptionTypeCode(String exceptionTypeCode) {
        this.exceptionTypeCode = exceptionTypeCode;
    }

    public Integer getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Integer billStatus) {
        this.billStatus = billStatus;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public String getGoodReceiverStreet() {
        return goodReceiverStreet;
    }

    public void setGoodReceiverStreet(String goodReceiverStreet) {
        this.goodReceiverStreet = goodReceiverStreet;
    }

    public String getGoodReceiverStreetCode() {
        return goodReceiverStreetCode;
    }

    public void setGoodReceiverStreetCode(String goodReceiverStreetCode) {
        this.goodReceiverStreetCode = goodReceiverStreetCode;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getOrderItemList.
     */
    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public List<String> getOrderCodeList() {
        return orderCodeList;
    }

    public void setOrderCodeList(List<String> orderCodeList) {
        this.orderCodeList = orderCodeList;
    }

    /**
     * Static nested, so instances are created with new ExceptionWorkOrderProcessDTO.OrderItem()
     * and hold no reference to an outer bean. It declares no serialVersionUID, so the
     * serialization runtime computes one from the class shape, and adding or removing a field
     * changes it.
     */
    public static class OrderItem implements Serializable {
        private Long itemId;
        private String skuId;
        /**
         * A Long here while skuId is a String; the item ids are independent fields and none is
         * derived from another.
         */
        private Long storeMpId;
        private String thirdMerchantProductCode;
        /**
         * thirdGoodsId and thirdGoodsName are set separately; nothing checks that the name belongs
         * to the id.
         */
        private String thirdGoodsId;
        private String thirdGoodsName;

        public Long getItemId() {
            return itemId;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public Long getStoreMpId() {
            return storeMpId;
        }

        public void setStoreMpId(Long storeMpId) {
            this.storeMpId = storeMpId;
        }

        public String getThirdMerchantProductCode() {
            return thirdMerchantProductCode;
        }

        public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
            this.thirdMerchantProductCode = thirdMerchantProductCode;
        }

        public String getThirdGoodsId() {
            return thirdGoodsId;
        }

        public void setThirdGoodsId(String thirdGoodsId) {
            this.thirdGoodsId = thirdGoodsId;
        }

        public String getThirdGoodsName() {
            return thirdGoodsName;
        }

        public void setThirdGoodsName(String thirdGoodsName) {
            this.thirdGoodsName = thirdGoodsName;
        }
    }
}
