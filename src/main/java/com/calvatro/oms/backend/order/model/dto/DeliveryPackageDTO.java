/*
 * Describes a delivery for one order in three nested levels. The outer object holds order, channel
 * and delivery-mode data plus a list of Package; each Package holds carrier and tracking details
 * plus a list of Item; each Item holds the delivered quantity, batch and warehouse details for one
 * order line. All three levels are plain mutable beans whose accessors store and return references
 * without copying or checking. customerCode and subOrderCode appear both on the outer object and
 * on each Package, and nothing here keeps them equal, so code reading them must choose a level.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class DeliveryPackageDTO implements IEntity {
    private String orderCode;
    /**
     * Holds the package list by reference; a null list, an empty list and a list of empty packages
     * are all possible, so check each before iterating.
     */
    private List<Package> packages;
    /**
     * deliveryMode is a boxed Integer code; when unset it is null, and unboxing it throws
     * NullPointerException.
     */
    private Integer deliveryMode;
    /**
     * selfPickCode is an independent String; the class does not require it for any deliveryMode
     * value.
     */
    private String selfPickCode;
    private String channelCode;
    private String customerCode;
    private String remark;
    private String subOrderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getSelfPickCode() {
        return selfPickCode;
    }

    public void setSelfPickCode(String selfPickCode) {
        this.selfPickCode = selfPickCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubOrderCode() {
        return subOrderCode;
    }

    public void setSubOrderCode(String subOrderCode) {
        this.subOrderCode = subOrderCode;
    }

    /**
     * An Item is static nested, so it is built without a DeliveryPackageDTO instance, as new
     * DeliveryPackageDTO.Item(). It implements Serializable itself, and all its field types (Long,
     * String, BigDecimal, Date) are serializable too.
     */
    public static class Item implements Serializable {
        /**
         * soItemId is a Long, while code and newCode are Strings; nothing here maps one to the
         * others.
         */
        private Long soItemId;
        private String code;
        /**
         * deliveryNum is a BigDecimal, so fractional quantities are kept; compare with compareTo,
         * because equals separates 1 and 1.0 by scale.
         */
        private BigDecimal deliveryNum;
        private String newCode;
        private String batchCode;
        /**
         * produceDate and valDate are mutable Date objects kept by reference, and no ordering
         * between them is enforced, so a valDate earlier than produceDate is stored as given.
         */
        private Date produceDate;
        private Date valDate;
        private String acceptor;
        /**
         * warehouseId is a String here, as are warehouseCode and warehouseName; the three are set
         * independently.
         */
        private String warehouseId;
        private String warehouseCode;
        private String warehouseName;

        public Long getSoItemId() {
            return soItemId;
        }

        public void setSoItemId(Long soItemId) {
            this.soItemId = soItemId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public BigDecimal getDeliveryNum() {
            return deliveryNum;
        }

        public void setDeliveryNum(BigDecimal deliveryNum) {
            this.deliveryNum = deliveryNum;
        }

        public String getNewCode() {
            return newCode;
        }

        public void setNewCode(String newCode) {
            this.newCode = newCode;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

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

        public String getAcceptor() {
            return acceptor;
        }

        public void setAcceptor(String acceptor) {
            this.acceptor = acceptor;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }
    }

    /**
     * Package is static nested and Serializable; because it holds a List of Item, serializing a
     * Package also needs the list object it stores to be serializable, which ArrayList is. Within
     * this file the simple name Package refers to this class, not java.lang.Package, and another
     * file that imports it by simple name gets the same shadowing.
     */
    public static class Package implements Serializable {
        private String deliveryCompanyName;
        private String deliveryExpressNbr;
        private String customerCode;
        private String deliveryCompanyId;
        private String deliverName;
        private String deliverMobile;
        /**
         * items is the live list given to setItems; getItems returns it unchanged, so edits made
         * through either side are shared.
         */
        private List<Item> items;
        private String packageCode;
        /**
         * channelSyncFlag is a boxed Integer, so null and each numeric value are separate states.
         */
        private Integer channelSyncFlag;
        /**
         * mergePackageCode is a separate String from packageCode; nothing here links the packages
         * that share it.
         */
        private String mergePackageCode;
        /**
         * deliverTime is a String, unlike the Date fields on Item, so parsing and format are left
         * to its readers.
         */
        private String deliverTime;
        private String subOrderCode;
        /**
         * sendPhone and deliverMobile are separate Strings; neither falls back to the other.
         */
        private String sendPhone;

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

        public String getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public String getDeliveryCompanyId() {
            return deliveryCompanyId;
        }

        public void setDeliveryCompanyId(String deliveryCompanyId) {
            this.deliveryCompanyId = deliveryCompanyId;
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

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public Integer getChannelSyncFlag() {
            return channelSyncFlag;
        }

        public void setChannelSyncFlag(Integer channelSyncFlag) {
            this.channelSyncFlag = channelSyncFlag;
        }

        public String getMergePackageCode() {
            return mergePackageCode;
        }

        public void setMergePackageCode(String mergePackageCode) {
            this.mergePackageCode = mergePackageCode;
        }

        public String getDeliverTime() {
            return deliverTime;
        }

        public void setDeliverTime(String deliverTime) {
            this.deliverTime = deliverTime;
        }

        public String getSubOrderCode() {
            return subOrderCode;
        }

        public void setSubOrderCode(String subOrderCode) {
            this.subOrderCode = subOrderCode;
        }

        public String getSendPhone() {
            return sendPhone;
        }

        public void setSendPhone(String sendPhone) {
            this.sendPhone = sendPhone;
        }
    }
}
