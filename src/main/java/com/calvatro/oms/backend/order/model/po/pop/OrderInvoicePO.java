/*
 * Carries a platform order id, serBizNo, serProdNo and an e-invoice URL as a plain mutable bean.
 * PddOrderInvoicePO extends it, so all four fields are shared with that subclass.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class OrderInvoicePO {

    private String eInvoiceUrl;
    private String platformOrderId;
    private String serBizNo;
    private String serProdNo;

    /**
     * The accessors are geteInvoiceUrl and seteInvoiceUrl, which keep the field's lowercase first
     * letter after the prefix, so JavaBeans naming gives the property name eInvoiceUrl.
     */
    public String geteInvoiceUrl() {
        return eInvoiceUrl;
    }

    public void seteInvoiceUrl(String eInvoiceUrl) {
        this.eInvoiceUrl = eInvoiceUrl;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

}
