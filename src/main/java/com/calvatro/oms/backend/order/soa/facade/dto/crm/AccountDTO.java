/*
 * Serializable transfer object for an account operation. It holds an amount, a process type with a
 * JSON detail, the owning entity as both a Long and a String, and account and account flow IDs.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.crm;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

public class AccountDTO implements Serializable {
    private String uniqueIdentification;
    // 金额
    private BigDecimal amount;
    private Integer processType;
    /**
     * The getter returns this same JSONObject, so changes made through it show up in the DTO.
     */
    private JSONObject processDetail;
    // 实体ID
    private Long entityId;
    // 实体ID（字符串）
    private String entityIdStr;
    private Long accountId;

    private Long accountFlowId;


    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getAccountFlowId() {
        return accountFlowId;
    }

    public void setAccountFlowId(Long accountFlowId) {
        this.accountFlowId = accountFlowId;
    }

    /**
     * Amount is a BigDecimal, so compare values with compareTo; equals treats 1.0 and 1.00 as
     * different.
     */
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

    public JSONObject getProcessDetail() {
        return processDetail;
    }

    public void setProcessDetail(JSONObject processDetail) {
        this.processDetail = processDetail;
    }

    public Long getEntityId() {
        return entityId;
    }

    /**
     * entityId and entityIdStr are set independently; setting one never updates the other, so a
     * caller who needs both fills each.
     */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * Stored exactly as passed; this class neither generates nor checks the identification.
     */
    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public String getEntityIdStr() {
        return entityIdStr;
    }

    public void setEntityIdStr(String entityIdStr) {
        this.entityIdStr = entityIdStr;
    }
}
