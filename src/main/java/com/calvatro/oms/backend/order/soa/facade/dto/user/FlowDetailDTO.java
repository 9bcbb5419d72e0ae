/*
 * Serializable account flow header: user and company ids, an order number, an amount, a
 * transaction time, an action type, per-product lines in listDetail, a message id and a system
 * source.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FlowDetailDTO implements Serializable {
    private Long userId;
    private Long companyId;
    private String orderNo;
    /**
     * Integer, while each line's amountTrans is a Long. A total above Integer.MAX_VALUE
     * (2147483647) cannot be stored here.
     */
    private Integer amount;
    /**
     * java.util.Date is mutable and the setter stores the given reference, so changing that Date
     * afterwards also changes this DTO.
     */
    private Date amountTransTime;
    private Integer actionType;
    /**
     * Each AccountDetailInputDTO line carries its own orderNo, independent of this header's
     * orderNo; the list may be null until set.
     */
    private List<AccountDetailInputDTO> listDetail;
    private String messageId;
    private String sysSource;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Date getAmountTransTime() {
        return amountTransTime;
    }

    public void setAmountTransTime(Date amountTransTime) {
        this.amountTransTime = amountTransTime;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public List<AccountDetailInputDTO> getListDetail() {
        return listDetail;
    }

    public void setListDetail(List<AccountDetailInputDTO> listDetail) {
        this.listDetail = listDetail;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
