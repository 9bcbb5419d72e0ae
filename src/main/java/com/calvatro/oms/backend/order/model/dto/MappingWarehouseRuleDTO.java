/*
 * Describes a warehouse mapping rule: identity and owner (code, name, merchant, store), validity
 * dates, priority, strategy type and disable flag, the conditions in conList, ids to delete,
 * product and category selections, and an assigned and a preferred warehouse, each given as id,
 * code and name. It has no behaviour and each property is independent, so keeping related fields
 * consistent falls to the code that fills it. Lists, dates and the JSONArray are returned by
 * reference, so mutating them changes this object.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.alibaba.fastjson.JSONArray;
import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class MappingWarehouseRuleDTO implements IEntity {
    private String code;
    /**
     * conList holds MappingWarehouseRuleConDTO conditions; each carries its own ruleId and
     * merchantId, which this class never sets.
     */
    private List<MappingWarehouseRuleConDTO> conList;
    private Long merchantId;
    private Long id;
    /**
     * deleteIds is a separate list with no link to conList, so the same id could appear in both.
     */
    private List<Long> deleteIds;
    /**
     * priority is a boxed Integer that is null until set; no ordering is applied here, so callers
     * that sort rules must handle null.
     */
    private Integer priority;
    /**
     * Categories appear twice, as categoryIds (a List of Long) and categoryId (one String).
     * Setting either leaves the other unchanged, so code reading one must not assume the other is
     * filled.
     */
    private List<Long> categoryIds;
    private String categoryId;
    /**
     * productInfos is a fastjson JSONArray, a mutable List of untyped elements; productId and
     * productInfo are plain strings held beside it with no conversion between them.
     */
    private JSONArray productInfos;
    private String productId;
    private String productInfo;
    /**
     * The assigned warehouse is described by code, id, name and a switch field, set one by one;
     * nothing checks that they refer to the same warehouse.
     */
    private String assignWarehouseCode;
    private Long assignWarehouseId;
    private String assignWarehouseName;
    /**
     * assignWarehouseWmsSwitch is a String, unlike the Integer flags elsewhere in this class, so
     * compare it as text.
     */
    private String assignWarehouseWmsSwitch;
    /**
     * startDate and endDate are mutable java.util.Date objects and are not checked against each
     * other.
     */
    private Date endDate;
    private Integer isDisable;
    private String merchantName;
    private String name;
    private String preferredWarehouseCode;
    /**
     * preferredWarehouseFlag sits beside the preferred warehouse id, code and name, but no rule
     * here ties the flag's value to whether those fields are set.
     */
    private Integer preferredWarehouseFlag;
    private Long preferredWarehouseId;
    private String preferredWarehouseName;
    private String remark;
    private Date startDate;
    private Long storeId;
    private String storeName;
    private Integer strategyType;

    public List<MappingWarehouseRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<MappingWarehouseRuleConDTO> conList) {
        this.conList = conList;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public JSONArray getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(JSONArray productInfos) {
        this.productInfos = productInfos;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getAssignWarehouseCode() {
        return assignWarehouseCode;
    }

    public void setAssignWarehouseCode(String assignWarehouseCode) {
        this.assignWarehouseCode = assignWarehouseCode;
    }

    public Long getAssignWarehouseId() {
        return assignWarehouseId;
    }

    public void setAssignWarehouseId(Long assignWarehouseId) {
        this.assignWarehouseId = assignWarehouseId;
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

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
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

    public String getPreferredWarehouseCode() {
        return preferredWarehouseCode;
    }

    public void setPreferredWarehouseCode(String preferredWarehouseCode) {
        this.preferredWarehouseCode = preferredWarehouseCode;
    }

    public Integer getPreferredWarehouseFlag() {
        return preferredWarehouseFlag;
    }

    public void setPreferredWarehouseFlag(Integer preferredWarehouseFlag) {
        this.preferredWarehouseFlag = preferredWarehouseFlag;
    }

    public Long getPreferredWarehouseId() {
        return preferredWarehouseId;
    }

    public void setPreferredWarehouseId(Long preferredWarehouseId) {
        this.preferredWarehouseId = preferredWarehouseId;
    }

    public String getPreferredWarehouseName() {
        return preferredWarehouseName;
    }

    public void setPreferredWarehouseName(String preferredWarehouseName) {
        this.preferredWarehouseName = preferredWarehouseName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(Integer strategyType) {
        this.strategyType = strategyType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
