/*
 * Holds one order's code, its channel code and four pairs of an integer status with its display
 * name: orderStatus, mdtOrderStatus, mdERPOrderStatus and dsERPOrderStatus. Every field is read
 * and written only through its own plain getter and setter, with no checks or conversion. A status
 * and its name are therefore set separately, and nothing keeps the two in step.
 */
package com.calvatro.oms.backend.order.model.po;

public class OrderSynchronizationExportPO {

    private String channelCode;
    /**
     * Boxed Integer, like the other three status codes, so a status that was never set reads back
     * as null rather than 0.
     */
    private Integer dsERPOrderStatus;
    private String dsERPOrderStatusName;
    private Integer mdERPOrderStatus;
    private String mdERPOrderStatusName;
    private Integer mdtOrderStatus;
    private String mdtOrderStatusName;
    /**
     * Plain String kept exactly as given; nothing here trims it, checks it or requires it to be
     * present.
     */
    private String orderCode;
    private Integer orderStatus;
    /**
     * Setting orderStatus neither fills nor clears this name, so a caller that changes one must
     * set the other itself.
     */
    private String orderStatusName;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getDsERPOrderStatus() {
        return dsERPOrderStatus;
    }

    public void setDsERPOrderStatus(Integer dsERPOrderStatus) {
        this.dsERPOrderStatus = dsERPOrderStatus;
    }

    public String getDsERPOrderStatusName() {
        return dsERPOrderStatusName;
    }

    public void setDsERPOrderStatusName(String dsERPOrderStatusName) {
        this.dsERPOrderStatusName = dsERPOrderStatusName;
    }

    public Integer getMdERPOrderStatus() {
        return mdERPOrderStatus;
    }

    public void setMdERPOrderStatus(Integer mdERPOrderStatus) {
        this.mdERPOrderStatus = mdERPOrderStatus;
    }

    public String getMdERPOrderStatusName() {
        return mdERPOrderStatusName;
    }

    public void setMdERPOrderStatusName(String mdERPOrderStatusName) {
        this.mdERPOrderStatusName = mdERPOrderStatusName;
    }

    public Integer getMdtOrderStatus() {
        return mdtOrderStatus;
    }

    public void setMdtOrderStatus(Integer mdtOrderStatus) {
        this.mdtOrderStatus = mdtOrderStatus;
    }

    public String getMdtOrderStatusName() {
        return mdtOrderStatusName;
    }

    public void setMdtOrderStatusName(String mdtOrderStatusName) {
        this.mdtOrderStatusName = mdtOrderStatusName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

}
