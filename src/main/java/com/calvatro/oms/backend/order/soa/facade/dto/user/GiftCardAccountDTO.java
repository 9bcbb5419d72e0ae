/*
 * Serializable bean for a gift card amount change: user id, amount, process type, a fastjson
 * change detail and a unique identifier. Each has a plain getter and setter.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *  礼品卡金额处理
 *
 */
public class GiftCardAccountDTO implements Serializable {

    /**
     * Boxed Integer codes for processType. Compare them with equals, since == compares references.
     */
    public final static Integer PROCESS_TYPE_RETURN = 204;

    public final static Integer PROCESS_TYPE_CANCEL = 205;

    private Long userId;

    /**
     * Nullable BigDecimal; nothing here checks its sign or scale.
     */
    private BigDecimal amount;

    private Integer processType;

    /**
     * Stored and returned as the same JSONObject reference, so edits made through the getter
     * change this DTO.
     */
    private JSONObject changeDetail;

    private String uniqueIdentification;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getProcessType() {
        return processType;
    }

    public void setProcessType(Integer processType) {
        this.processType = processType;
    }

    public JSONObject getChangeDetail() {
        return changeDetail;
    }

    public void setChangeDetail(JSONObject changeDetail) {
        this.changeDetail = changeDetail;
    }

    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }
}
