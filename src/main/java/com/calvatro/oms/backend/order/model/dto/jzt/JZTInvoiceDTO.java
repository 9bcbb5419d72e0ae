/*
 * Holds one invoice record as a plain serializable bean. It has eleven private fields, each read
 * and written only through its own getter and setter. There is no validation, default or derived
 * value, so every field stays null until it is set.
 */
package com.calvatro.oms.backend.order.model.dto.jzt;

import java.io.Serializable;
import java.math.BigDecimal;

public class JZTInvoiceDTO implements Serializable {
    /**
     * Kept as a String, unlike the BigDecimal hjbhsje and hjse, so any arithmetic against those
     * amounts needs parsing first. A non-numeric value here is not rejected.
     */
    private String kphjje;
    private String fpdm;
    private String pdfUrl;
    private String invoiceNo;
    private String xmlUrl;
    /**
     * Stored as free text with no enforced format, so every caller must agree on one layout.
     */
    private String invoiceDate;
    private String orderNo;
    private String drawer;
    /**
     * hjbhsje, hjse and taxRate are BigDecimal so they keep exact decimal scale. Nothing here
     * checks that they agree with each other or with kphjje.
     */
    private BigDecimal hjbhsje;
    private BigDecimal hjse;
    private BigDecimal taxRate;

    public String getKphjje() {
        return kphjje;
    }

    public void setKphjje(String kphjje) {
        this.kphjje = kphjje;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public BigDecimal getHjbhsje() {
        return hjbhsje;
    }

    public void setHjbhsje(BigDecimal hjbhsje) {
        this.hjbhsje = hjbhsje;
    }

    public BigDecimal getHjse() {
        return hjse;
    }

    public void setHjse(BigDecimal hjse) {
        this.hjse = hjse;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
