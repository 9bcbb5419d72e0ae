/*
 * Gathers thirty-nine nullable properties into plain fields with getters and setters and no logic.
 * It holds three lists of other VO types (PreSoItemErrorOrderVO, SoPackageItemVO and SoItemVO) by
 * reference, so those objects are shared with whoever set the lists. Several fields come as name
 * and code pairs, such as exceptionTypeCode and exceptionTypeName, sysSource and sysSourceName,
 * and the receiver province, city, area and street with their codes. Nothing looks one half up
 * from the other, so a caller that changes one half must set the other. No field is checked for
 * null or format.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class ExceptionWorkOrderVO extends BaseVO {
    /**
     * exceptionTypeCode and exceptionTypeName are set independently, and this class never fills
     * the name from the code.
     */
    private String exceptionTypeCode;
    private String deliveryExpressNbr;
    /**
     * inputParam and outputParam are plain Strings with no length limit or format imposed here.
     * The getter returns whatever text the caller stored, unchanged.
     */
    private String inputParam;
    private String orderCode;
    private String deliveryCompanyName;
    /**
     * storeId is a String in this class, while DoVO and ExceptionWorkOrderStrategyVO type storeId
     * as Long. Copying between them requires parsing, which throws NumberFormatException on
     * non-numeric text.
     */
    private String storeId;
    private String storeName;
    private String outOrderCode;
    private String storeCode;
    /**
     * The three list fields store the reference passed to their setters. Adding to a list after
     * setting it, or to the list a getter returns, changes this object's contents. A list never
     * set is null, not empty, so iterating it without a null check throws NullPointerException.
     */
    private List<PreSoItemErrorOrderVO> preSoItemErrorOrderVOList;
    private String exceptionDetail;
    /**
     * merchantId is a Long, unlike the String storeId, so the two ids need different handling when
     * parsed or compared.
     */
    private Long merchantId;
    private String merchantName;
    private List<SoPackageItemVO> soPackageItemVOList;
    private String billCode;
    private List<SoItemVO> soItemVOList;
    /**
     * billStatus, billType and duty are boxed Integers that are null until set, and unboxing an
     * unset one into an int throws NullPointerException.
     */
    private Integer billStatus;
    private String goodReceiverName;
    private String goodReceiverMobile;
    /**
     * Each receiver location level (province, city, area, street) has a name field and a code
     * field stored separately. Changing a name leaves the matching code as it was unless the
     * caller updates both.
     */
    private String goodReceiverProvince;
    private String goodReceiverProvinceCode;
    private String goodReceiverCity;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String goodReceiverArea;
    private String goodReceiverAddress;
    private String goodReceiverStreetCode;
    private String goodReceiverStreet;
    /**
     * apiName and apiUrl are independent Strings, and no code here checks that apiUrl is well
     * formed.
     */
    private String apiName;
    private String apiUrl;
    /**
     * billCreateTime is a mutable java.util.Date shared by reference through its getter and
     * setter, so mutating the returned Date changes the stored time.
     */
    private Date billCreateTime;
    private Integer billType;
    private Integer duty;
    private String exceptionNode;
    private String exceptionTypeName;
    private String outputParam;
    private String remark;
    private String sysSource;
    /**
     * sysSourceName is not derived from sysSource, so each must be set on its own.
     */
    private String sysSourceName;

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public void setExceptionTypeCode(String exceptionTypeCode) {
        this.exceptionTypeCode = exceptionTypeCode;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Returns the stored list itself rather than a copy, and the result is null when the list was
     * never set.
     */
    public List<PreSoItemErrorOrderVO> getPreSoItemErrorOrderVOList() {
        return preSoItemErrorOrderVOList;
    }

    public void setPreSoItemErrorOrderVOList(List<PreSoItemErrorOrderVO> preSoItemErrorOrderVOList) {
        this.preSoItemErrorOrderVOList = preSoItemErrorOrderVOList;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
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

    public List<SoPackageItemVO> getSoPackageItemVOList() {
        return soPackageItemVOList;
    }

    public void setSoPackageItemVOList(List<SoPackageItemVO> soPackageItemVOList) {
        this.soPackageItemVOList = soPackageItemVOList;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public List<SoItemVO> getSoItemVOList() {
        return soItemVOList;
    }

    public void setSoItemVOList(List<SoItemVO> soItemVOList) {
        this.soItemVOList = soItemVOList;
    }

    public Integer getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Integer billStatus) {
        this.billStatus = billStatus;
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

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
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

    public String getGoodReceiverStreetCode() {
        return goodReceiverStreetCode;
    }

    public void setGoodReceiverStreetCode(String goodReceiverStreetCode) {
        this.goodReceiverStreetCode = goodReceiverStreetCode;
    }

    public String getGoodReceiverStreet() {
        return goodReceiverStreet;
    }

    public void setGoodReceiverStreet(String goodReceiverStreet) {
        this.goodReceiverStreet = goodReceiverStreet;
    }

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

    public Date getBillCreateTime() {
        return billCreateTime;
    }

    public void setBillCreateTime(Date billCreateTime) {
        this.billCreateTime = billCreateTime;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public String getExceptionNode() {
        return exceptionNode;
    }

    public void setExceptionNode(String exceptionNode) {
        this.exceptionNode = exceptionNode;
    }

    public String getExceptionTypeName() {
        return exceptionTypeName;
    }

    public void setExceptionTypeName(String exceptionTypeName) {
        this.exceptionTypeName = exceptionTypeName;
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
