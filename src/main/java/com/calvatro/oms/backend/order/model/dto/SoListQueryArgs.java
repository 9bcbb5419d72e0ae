/*
 * Gathers the filter and paging values for listing sales orders into one mutable object. The
 * values range from order, return and third-party codes and phone numbers to a creation time
 * window, status, type, source, and store, merchant and partner ids. It does no validation,
 * defaulting or combining: every field starts null and is read back exactly as set, so which
 * filters apply and how they combine is decided by whoever reads the object.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoListQueryArgs implements IEntity {
    /**
     * A String rather than a Boolean, so any text and null are stored unchanged.
     */
    private String soReturnExist;
    private String returnCode;
    /**
     * This list and the single storeId further down are stored independently, and nothing here
     * reconciles them when both are set.
     */
    private List<Long> storeIds;
    /**
     * Neither page nor limit gets a default or a lower bound, so null, zero and negative values
     * all pass through unchanged.
     */
    private Integer page;
    private Integer limit;
    private List<Long> merchantIds;
    private String orderCode;
    private String outOrderCode;
    private String thirdOrderCode;
    private String sysSource;
    private String userMobile;
    private String goodReceiverName;
    private String goodReceiverMobile;
    /**
     * The time window is kept as two raw strings with no parsing or ordering check, so an end
     * earlier than the start, or text that is not a time at all, is stored as is.
     */
    private String orderCreateTimeStart;
    private String orderCreateTimeEnd;
    /**
     * Status, type and source are plain Integers, and no set of allowed values is enforced here.
     */
    private Integer orderStatus;
    private Integer orderType;
    private Integer orderSource;
    private Long storeId;
    private Long partnerId;
    private String fullName;

    public String getSoReturnExist() {
        return soReturnExist;
    }

    public void setSoReturnExist(String soReturnExist) {
        this.soReturnExist = soReturnExist;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this object.
     */
    public List<Long> getStoreIds() {
        return storeIds;
    }

    /**
     * Keeps the caller's list by reference, so a later change to that list by the caller also
     * changes these query arguments.
     */
    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    /**
     * As with storeIds, the list is kept by reference, and null and an empty list remain distinct
     * values.
     */
    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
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

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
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

    public String getOrderCreateTimeStart() {
        return orderCreateTimeStart;
    }

    public void setOrderCreateTimeStart(String orderCreateTimeStart) {
        this.orderCreateTimeStart = orderCreateTimeStart;
    }

    public String getOrderCreateTimeEnd() {
        return orderCreateTimeEnd;
    }

    public void setOrderCreateTimeEnd(String orderCreateTimeEnd) {
        this.orderCreateTimeEnd = orderCreateTimeEnd;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
