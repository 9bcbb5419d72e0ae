/*
 * Groups a rule's conditions, as AutoConfirmRuleConVO entries in conList, with its code, name,
 * merchant, disable flag and priority. Getters hand back the stored references and setters keep
 * their arguments as given, so the condition list is shared with whoever set it.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class AutoConfirmRuleVO extends BaseVO {
    private List<AutoConfirmRuleConVO> conList;
    private String code;
    /**
     * Integer flag, so null or any int may be stored; nothing here limits it.
     */
    private Integer isDisable;
    private Long merchantId;
    private String merchantName;
    private String name;
    /**
     * Nullable Integer, so code that sorts rules by priority must decide where null goes; unboxing
     * it directly throws NullPointerException.
     */
    private Integer priority;

    public List<AutoConfirmRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<AutoConfirmRuleConVO> conList) {
        this.conList = conList;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
