/*
 * Holds an exception work item raised against an order. It records the API involved (apiName,
 * apiUrl) with its inputParam and outputParam strings, the exception details (exceptionNode,
 * exceptionTypeCode, exceptionTypeName, exceptionDetail) and the bill it belongs to (billCode,
 * billType, billStatus, billCreateTime). It also carries merchant, store, source and remark
 * fields. Every field is a plain nullable value with no derived state, so the accessors only pass
 * references in and out.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class ExceptionWorkOrderPO extends BasePO {

    private String apiName;
    /**
     * This is a plain String, and nothing here checks that it is a well-formed URL.
     */
    private String apiUrl;
    private String billCode;
    /**
     * This is a mutable Date that the accessors share by reference.
     */
    private Date billCreateTime;
    /**
     * billStatus, billType and duty are raw Integers with no mapping in this class, and unboxing a
     * null one to int throws NullPointerException.
     */
    private Integer billStatus;
    private Integer billType;
    /**
     * Because this is a String, leading zeros in the number are kept exactly as given.
     */
    private String deliveryExpressNbr;
    private Integer duty;
    private String exceptionDetail;
    private String exceptionNode;
    /**
     * exceptionTypeCode and exceptionTypeName are set independently, so the caller must mirror any
     * change to one in the other.
     */
    private String exceptionTypeCode;
    private String exceptionTypeName;
    /**
     * inputParam and outputParam hold whole payloads as strings, and this class imposes no length
     * limit or format on them.
     */
    private String inputParam;
    private Long merchantId;
    private String orderCode;
    private String outOrderCode;
    private String outputParam;
    private String remark;
    /**
     * storeCode, storeId and storeName are independent of each other; storeId is a Long, like
     * merchantId.
     */
    private String storeCode;
    private Long storeId;
    private String storeName;
    /**
     * sysSourceName is not derived from sysSource, so the caller sets both.
     */
    private String sysSource;
    private String sysSourceName;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public Date getBillCreateTime() {
        return billCreateTime;
    }

    public void setBillCreateTime(Date billCreateTime) {
        this.billCreateTime = billCreateTime;
    }

    public Integer getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Integer billStatus) {
        this.billStatus = billStatus;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public String getExceptionNode() {
        return exceptionNode;
    }

    public void setExceptionNode(String exceptionNode) {
        this.exceptionNode = exceptionNode;
    }

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public void setExceptionTypeCode(String exceptionTypeCode) {
        this.exceptionTypeCode = exceptionTypeCode;
    }

    public String getExceptionTypeName() {
        return exceptionTypeName;
    }

    public void setExceptionTypeName(String exceptionTypeName) {
        this.exceptionTypeName = exceptionTypeName;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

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

    public String getOutputParam() {
        return outputParam;
    }

    public void setOutputParam(String outputParam) {
        this.outputParam = outputParam;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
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

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getSysSourceName() {
        return sysSourceName;
    }

    public void setSysSourceName(String sysSourceName) {
        this.sysSourceName = sysSourceName;
    }

}
