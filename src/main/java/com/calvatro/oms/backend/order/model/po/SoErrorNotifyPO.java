/*
 * Holds an error type, a notification e-mail String and an Integer availability flag behind plain
 * accessors.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoErrorNotifyPO extends BasePO {

    private String errorType;
    /**
     * This is a single String that this class neither splits nor validates, so any list of
     * addresses stays in whatever format the caller wrote.
     */
    private String notifyEmails;
    /**
     * This is an Integer rather than a boolean, so the getter is getIsAvailable, and null means
     * the flag was never set.
     */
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
