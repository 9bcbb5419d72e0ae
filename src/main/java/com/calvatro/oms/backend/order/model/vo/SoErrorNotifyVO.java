/*
 * Pairs an error type string with a notify-emails string and a boxed Integer availability flag.
 * All three pass through plain accessors, and null is allowed.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoErrorNotifyVO extends BaseVO {
    private String errorType;
    /**
     * All addresses are stored as one String, and this class applies no separator or format check.
     */
    private String notifyEmails;
    private Integer isAvailable;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getNotifyEmails() {
        return notifyEmails;
    }

    public void setNotifyEmails(String notifyEmails) {
        this.notifyEmails = notifyEmails;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }
}
