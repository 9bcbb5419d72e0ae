/*
 * Carries a notification about signing a prescription PDF: the history request id and sign flow id
 * it refers to, an Integer sign status, and the signed file's id and URL as Strings. Fields are
 * plain values with no checks; signStatus accepts any integer or null, and the URL is not parsed
 * or validated here.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PrescriptionPdfSignNotifyDTO implements IEntity {
    private Long historyRequestId;
    private Long signFlowId;
    private Integer signStatus;
    private String signPdfFileId;
    private String signPdfUrl;

    public Long getHistoryRequestId() {
        return historyRequestId;
    }

    public void setHistoryRequestId(Long historyRequestId) {
        this.historyRequestId = historyRequestId;
    }

    public Long getSignFlowId() {
        return signFlowId;
    }

    public void setSignFlowId(Long signFlowId) {
        this.signFlowId = signFlowId;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignPdfFileId() {
        return signPdfFileId;
    }

    public void setSignPdfFileId(String signPdfFileId) {
        this.signPdfFileId = signPdfFileId;
    }

    public String getSignPdfUrl() {
        return signPdfUrl;
    }

    public void setSignPdfUrl(String signPdfUrl) {
        this.signPdfUrl = signPdfUrl;
    }
}
