/*
 * Carries an approval outcome as four strings: code, reason, reasonType and notifyEmails. These
 * match the names and types in SoApproveRuleVO, and no accessor does more than store or return.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoApproveResultVO extends BaseVO {
    private String code;
    private String reason;
    private String reasonType;
    /**
     * notifyEmails is a single String; this class does not split it into separate addresses.
     */
    private String notifyEmails;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getNotifyEmails() {
        return notifyEmails;
    }

    public void setNotifyEmails(String notifyEmails) {
        this.notifyEmails = notifyEmails;
    }
}
