/*
 * Serializable bean for one account balance change. It holds an order or after-sale identifier, a
 * signed amount, a process type, and process details both as a fastjson JSONObject and as a String
 * used for signing. It also carries the user, account, account flow and transaction ids. Each
 * field has a plain getter and setter, and the class derives no field from another.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *  支付模块
 *
 */
public class AccountDTO implements Serializable {

    //订单号|售后id(根据uniqueIdentification区分)
    private String uniqueIdentification;

    /**
     * Boxed Integer constants meant for processType. Compare them with equals, because == compares
     * Integer references.
     */
    public final static Integer PROCESS_TYPE_ADD = 23;
    public final static Integer PROCESS_TYPE_SUB = 24;

    /**
     * 结算金额,充值是金额正的、消费是金额负的
     */
    private BigDecimal amount;

    /**
     * 处理类型
     */
    private Integer processType;

    /**
     * 处理明细
     */
    private JSONObject processDetail;

    /**
     * 处理明细字符串签名时使用
     */
    private String processDetailStr;

    /**
     * 用户id
     */
    private Long entityId;
    /**
     * 账户Id
     */
    private Long accountId;
    /**
     *账户流水id
     */
    private Long accountFlowId;
    /**
     *交易id
     */
    private Long relId;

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
     * The sign gives the direction: a consumption of 50.00 is passed as -50.00, and a top-up of
     * 50.00 as 50.00.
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

    /**
     * Returns the stored JSONObject itself, so changes made through it alter this DTO's detail.
     */
    public JSONObject getProcessDetail() {
        return processDetail;
    }

    public void setProcessDetail(JSONObject processDetail) {
        this.processDetail = processDetail;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    /**
     * Set independently of processDetail, and nothing here keeps the two in step. A caller that
     * changes the JSON must refresh this string too before signing.
     */
    public String getProcessDetailStr() {
        return processDetailStr;
    }

    public void setProcessDetailStr(String processDetailStr) {
        this.processDetailStr = processDetailStr;
    }
}
