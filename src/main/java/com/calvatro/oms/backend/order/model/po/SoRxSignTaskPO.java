/*
 * Holds the state of one signing task for an rx document: identifiers for the request, flow and
 * files, pharmacist details, placement coordinates, a sequence number and a status. Every accessor
 * passes values straight through with no validation, so each field may be null. Nothing here
 * derives one field from another, and the class sets no order on the setter calls.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoRxSignTaskPO extends BasePO {

    private String idCardNo;
    /**
     * The ocr and offset coordinates are Strings, while signNameX and signNameY are Longs.
     * Placement code has to parse these four, and parsing fails on null or non-numeric text.
     */
    private String ocrX;
    private String ocrY;
    private String offsetX;
    private String offsetY;
    private String orderCode;
    private String pharmacistCode;
    private String pharmacistName;
    /**
     * requestId, rxFileId, signFlowId and signPdfFileId are independent Strings; setting one never
     * clears or updates the others.
     */
    private String requestId;
    private String rxFileId;
    private String rxUrl;
    /**
     * seqNo is a nullable Integer with no uniqueness or range check, so duplicates for the same
     * orderCode are not prevented here.
     */
    private Integer seqNo;
    private String signFlowId;
    /**
     * These Long coordinates unbox to long only when set; reading one into a primitive while it is
     * null throws NullPointerException.
     */
    private Long signNameX;
    private Long signNameY;
    private String signPdfFileId;
    /**
     * signStatus accepts any Integer at any time, and no transition order is enforced.
     */
    private Integer signStatus;
    private String signUrl;
    private String sysSource;

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getOcrX() {
        return ocrX;
    }

    public void setOcrX(String ocrX) {
        this.ocrX = ocrX;
    }

    public String getOcrY() {
        return ocrY;
    }

    public void setOcrY(String ocrY) {
        this.ocrY = ocrY;
    }

    public String getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPharmacistCode() {
        return pharmacistCode;
    }

    public void setPharmacistCode(String pharmacistCode) {
        this.pharmacistCode = pharmacistCode;
    }

    public String getPharmacistName() {
        return pharmacistName;
    }

    public void setPharmacistName(String pharmacistName) {
        this.pharmacistName = pharmacistName;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRxFileId() {
        return rxFileId;
    }

    public void setRxFileId(String rxFileId) {
        this.rxFileId = rxFileId;
    }

    public String getRxUrl() {
        return rxUrl;
    }

    public void setRxUrl(String rxUrl) {
        this.rxUrl = rxUrl;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public String getSignFlowId() {
        return signFlowId;
    }

    public void setSignFlowId(String signFlowId) {
        this.signFlowId = signFlowId;
    }

    public Long getSignNameX() {
        return signNameX;
    }

    /**
     * Stores the Long as given, with no bounds check against the page or the template area.
     */
    public void setSignNameX(Long signNameX) {
        this.signNameX = signNameX;
    }

    public Long getSignNameY() {
        return signNameY;
    }

    public void setSignNameY(Long signNameY) {
        this.signNameY = signNameY;
    }

    public String getSignPdfFileId() {
        return signPdfFileId;
    }

    public void setSignPdfFileId(String signPdfFileId) {
        this.signPdfFileId = signPdfFileId;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

}
