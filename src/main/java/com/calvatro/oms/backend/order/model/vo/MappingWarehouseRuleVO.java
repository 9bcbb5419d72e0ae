/*
 * Describes a warehouse mapping rule: its code, name, merchant and store, its active dates,
 * priority and strategyType, the assigned and preferred warehouses, and the product and category
 * filters. Its conditions are held as MappingWarehouseRuleConVO rows in conList. Every accessor
 * reads or writes only its own field, with no validation. Several values are held twice, once as a
 * single string and once as a list or JSON array, and nothing here derives one form from the
 * other. Callers must fill whichever form later code reads.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.alibaba.fastjson.JSONArray;
import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

/**
 * Each field is an object type and starts as null. getCode and setCode appear last among the
 * accessors even though code is the first field.
 */
public class MappingWarehouseRuleVO extends BaseVO {
    private String code;
    /**
     * Held by reference. The rows are returned as set, in the same order, with no sorting or
     * de-duplication.
     */
    private List<MappingWarehouseRuleConVO> conList;
    /**
     * isDisable is an Integer, so a null here is distinct from any set value.
     */
    private Integer isDisable;
    private Long merchantId;
    private Long storeId;
    /**
     * java.util.Date is mutable and is stored and returned as the same instance, so changing a
     * returned Date changes this rule. Nothing checks that startDate comes before endDate or that
     * either is non-null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * priority and strategyType are stored as given. No ordering or allowed range is applied here.
     */
    private Integer priority;
    private Integer strategyType;
    /**
     * The assigned warehouse's id, code, name and WMS switch are four independent fields. Setting
     * the id does not look up or fill the others.
     */
    private Long assignWarehouseId;
    private String assignWarehouseCode;
    private String assignWarehouseName;
    private String assignWarehouseWmsSwitch;
    /**
     * The preferred warehouse fields work the same way as the assigned ones, and
     * preferredWarehouseFlag is set separately from them.
     */
    private Long preferredWarehouseId;
    private String preferredWarehouseCode;
    private String preferredWarehouseName;
    private Integer preferredWarehouseFlag;
    /**
     * categoryId holds one string while categoryIds holds a list. Neither is built from the other.
     */
    private String categoryId;
    private List<String> categoryIds;
    private String productInfo;
    /**
     * productInfos is a mutable fastjson array kept by reference alongside the productInfo string.
     * Updating one leaves the other as it was.
     */
    private JSONArray productInfos;
    private String merchantName;
    private String name;
    private String productId;
    private String remark;
    private String storeName;

    public List<MappingWarehouseRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<MappingWarehouseRuleConVO> conList) {
        this.conList = conList;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(Integer strategyType) {
        this.strategyType = strategyType;
    }

    public Long getAssignWarehouseId() {
        return assignWarehouseId;
    }

    public void setAssignWarehouseId(Long assignWarehouseId) {
        this.assignWarehouseId = assignWarehouseId;
    }

    public String getAssignWarehouseCode() {
        return assignWarehouseCode;
    }

    public void setAssignWarehouseCode(String assignWarehouseCode) {
        this.assignWarehouseCode = assignWarehouseCode;
    }

    public String getAssignWarehouseName() {
        return assignWarehouseName;
    }

    public void setAssignWarehouseName(String assignWarehouseName) {
        this.assignWarehouseName = assignWarehouseName;
    }

    public String getAssignWarehouseWmsSwitch() {
        return assignWarehouseWmsSwitch;
    }

    public void setAssignWarehouseWmsSwitch(String assignWarehouseWmsSwitch) {
        this.assignWarehouseWmsSwitch = assignWarehouseWmsSwitch;
    }

    public Long getPreferredWarehouseId() {
        return preferredWarehouseId;
    }

    public void setPreferredWarehouseId(Long preferredWarehouseId) {
        this.preferredWarehouseId = preferredWarehouseId;
    }

    public String getPreferredWarehouseCode() {
        return preferredWarehouseCode;
    }

    public void setPreferredWarehouseCode(String preferredWarehouseCode) {
        this.preferredWarehouseCode = preferredWarehouseCode;
    }

    public String getPreferredWarehouseName() {
        return preferredWarehouseName;
    }

    public void setPreferredWarehouseName(String preferredWarehouseName) {
        this.preferredWarehouseName = preferredWarehouseName;
    }

    public Integer getPreferredWarehouseFlag() {
        return preferredWarehouseFlag;
    }

    public void setPreferredWarehouseFlag(Integer preferredWarehouseFlag) {
        this.preferredWarehouseFlag = preferredWarehouseFlag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the stored list itself or null. It makes no copy and creates no empty list.
     */
    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Returns the same JSONArray instance, so entries added through it appear in this rule.
     */
    public JSONArray getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(JSONArray productInfos) {
        this.productInfos = productInfos;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
