/*
 * Carries an auto-confirm rule as plain data: its id, code, name, priority, disable flag, merchant
 * id and merchant name, plus the list of AutoConfirmRuleConDTO conditions and a list of ids named
 * deleteIds. Accessors store and return values exactly as given, with no checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class AutoConfirmRuleDTO implements IEntity {
    /**
     * conList and deleteIds are kept and returned by reference, and both stay null until set, so
     * callers that iterate them should check for null first.
     */
    private List<AutoConfirmRuleConDTO> conList;
    private Long merchantId;
    private Long id;
    private List<Long> deleteIds;
    private Integer priority;
    private String code;
    /**
     * isDisable is an Integer rather than a Boolean, so its accepted codes are set by the code
     * that uses this class, and null means it was never set.
     */
    private Integer isDisable;
    private String merchantName;
    private String name;

    public List<AutoConfirmRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<AutoConfirmRuleConDTO> conList) {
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
}
