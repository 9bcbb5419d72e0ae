/*
 * Holds one warehouse mapping rule that extends BasePO: a code and name, a window of two Dates,
 * merchant and store ids with names, product and category text, a priority and strategy code, and
 * two warehouse groups, assign and preferred, each with id, code and name. Every setter stores its
 * argument as given, so no field is derived from another; setting assignWarehouseId, for example,
 * leaves assignWarehouseCode and assignWarehouseName as they were, and keeping each group in step
 * falls to the code that fills it.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class MappingWarehouseRulePO extends BasePO {
    /**
     * code is declared apart from the other fields and its accessors sit at the end of the class,
     * but it is stored and read like the rest.
     */
    private String code;

    private String assignWarehouseCode;
    private Long assignWarehouseId;
    private String assignWarehouseName;
    /**
     * The WMS switch is a String, not a Boolean, so its allowed values are not fixed by this
     * class.
     */
    private String assignWarehouseWmsSwitch;
    /**
     * categoryId and productId are Strings, unlike the Long ids in this class, so no numeric
     * parsing or check happens when they are set.
     */
    private String categoryId;
    /**
     * endDate and startDate are stored and returned by reference, so changing a returned Date
     * changes this rule; no setter checks that the start comes before the end.
     */
    private Date endDate;
    private Integer isDisable;
    private Long merchantId;
    private String merchantName;
    private String name;
    private String preferredWarehouseCode;
    /**
     * preferredWarehouseFlag is an Integer set on its own; setting it does not fill in or clear
     * the preferred warehouse id, code or name.
     */
    private Integer preferredWarehouseFlag;
    private Long preferredWarehouseId;
    private String preferredWarehouseName;
    /**
     * priority is an Integer that reads as null until set; sorting rules by it with auto-unboxing
     * throws NullPointerException on a null value.
     */
    private Integer priority;
    private String productId;
    private String productInfo;
    private String remark;
    private Date startDate;
    private Long storeId;
    private String storeName;
    /**
     * strategyType is an Integer code with no mapping from number to strategy here.
     */
    private Integer strategyType;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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
