/*
 * Carries one order-error record between layers as a mutable bean. It holds order and external
 * codes, the error classification and remarks, a status with its change date, operator remark
 * details, order summary fields and the receiver's address. Every accessor reads or writes its own
 * field directly, with no validation, defaulting or derived value, so each property starts as null
 * and keeps whatever a caller last set. Calls can come in any order, and the object holds no
 * static or shared state.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;

public class SoSoErrorVo extends BaseVO {

    /**
     * orderCode and outOrderCode are separate strings, and nothing here links them, so setting one
     * never updates the other.
     */
    private String orderCode;
    private String outOrderCode;
    /**
     * errorType, errorReason and errorRemark are free strings with no fixed set of allowed values.
     * An empty string is stored as given and stays distinct from null.
     */
    private String errorType;
    private String errorReason;
    private String errorRemark;
    /**
     * type, status, soType and orderStatus are boxed Integer, so an unset value is null rather
     * than 0. Unboxing one into an int without a null check throws NullPointerException.
     */
    private Integer type;
    private Integer status;
    private String flow;
    private String flowCode;
    /**
     * changeStatusDate is not touched by setStatus. A caller that changes status must also set
     * this date if the two are to agree.
     */
    private Date changeStatusDate;
    private String remark;
    /**
     * Date fields hold the caller's instance by reference. After setRemarkTime(d), calling
     * d.setTime(...) on that same object also changes what getRemarkTime returns.
     */
    private Date remarkTime;
    /**
     * remark, remarkTime and remarkUser are set one by one, so a remark can exist without a time
     * or user until the caller fills all three.
     */
    private String remarkUser;
    private Integer soType;
    private Integer orderStatus;
    private String sysSource;
    /**
     * userName and soUserName are independent fields, and neither getter falls back to the other
     * when it is null.
     */
    private String userName;
    private String soUserName;
    private Date orderCreateTime;
    /**
     * The receiver block splits the address into province, city, county, area, detail and postcode
     * strings. Nothing here joins or checks the parts, so any full address must be assembled by
     * the caller.
     */
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverCounty;
    private String goodReceiverArea;
    private String goodReceiverAddress;
    private String goodReceiverPostcode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    public Date getChangeStatusDate() {
        return changeStatusDate;
    }

    /**
     * Like every setter in this class, it stores the argument with no copy or null check, so
     * passing null clears the value.
     */
    public void setChangeStatusDate(Date changeStatusDate) {
        this.changeStatusDate = changeStatusDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getRemarkTime() {
        return remarkTime;
    }

    public void setRemarkTime(Date remarkTime) {
        this.remarkTime = remarkTime;
    }

    public String getRemarkUser() {
        return remarkUser;
    }

    public void setRemarkUser(String remarkUser) {
        this.remarkUser = remarkUser;
    }

    public Integer getSoType() {
        return soType;
    }

    public void setSoType(Integer soType) {
        this.soType = soType;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSoUserName() {
        return soUserName;
    }

    public void setSoUserName(String soUserName) {
        this.soUserName = soUserName;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCounty() {
        return goodReceiverCounty;
    }

    public void setGoodReceiverCounty(String goodReceiverCounty) {
        this.goodReceiverCounty = goodReceiverCounty;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
    }
}
