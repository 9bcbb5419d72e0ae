/*
 * Carries one participant's detail for a group-buy order: order code, customer id, payment type,
 * join time, status, receiver name, address and phone, a source reference, the single-product id
 * and the bought quantity. PatchGrouponSoInputDTO holds one of these as its detail field and
 * prints it through its own toString. All fields start null, and the setters store values without
 * checks.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponDetailInputDTO implements Serializable {

    private static final long serialVersionUID = 6329633519364584107L;

    private String orderCode;

    private Long customerId;

    /**
     * paymentType and status are bare Integers; this class defines no allowed values for them.
     */
    private Integer paymentType;

    /**
     * Date is mutable, and the getter and setter pass the same instance, so changing a returned
     * Date changes this object's join time.
     */
    private Date joinTime;

    private Integer status;

    private String receiveMember;

    private String receiveAddress;

    private String cellPhone;

    private Long sourceRef;
    /**
     * 单品id
     */
    private Long mpId;
    /**
     * 购买小组成员购买数量
     */
    private BigDecimal buyNum;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReceiveMember() {
        return receiveMember;
    }

    public void setReceiveMember(String receiveMember) {
        this.receiveMember = receiveMember;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getBuyNum() {
        return buyNum;
    }

    /**
     * No scale or sign check is made; a zero or negative quantity is stored as given.
     */
    public void setBuyNum(BigDecimal buyNum) {
        this.buyNum = buyNum;
    }

    @Override
    public String toString() {
        // BigDecimal prints through its toString, so new BigDecimal("1E+2") shows as 1E+2 rather
        // than 100; joinTime prints through Date.toString in the JVM default time zone.
        return "PatchGrouponDetailInputDTO{" +
                "orderCode='" + orderCode + '\'' +
                ", customerId=" + customerId +
                ", paymentType=" + paymentType +
                ", joinTime=" + joinTime +
                ", status=" + status +
                ", receiveMember='" + receiveMember + '\'' +
                ", receiveAddress='" + receiveAddress + '\'' +
                ", cellPhone='" + cellPhone + '\'' +
                ", sourceRef=" + sourceRef +
                ", mpId=" + mpId +
                ", buyNum=" + buyNum +
                '}';
    }
}
