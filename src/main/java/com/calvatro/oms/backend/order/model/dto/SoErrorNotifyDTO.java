/*
 * Pairs an error type with the email addresses to notify and an availability flag, as mutable
 * fields with direct accessors.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoErrorNotifyDTO implements IEntity {
    private Long id;
    private String errorType;
    /**
     * One String holds all the addresses. This class does not split or check them.
     */
    private String notifyEmails;
    /**
     * An Integer rather than a boolean, so it may be null or any number. No values are defined
     * here.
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
