/*
 * Carries feedback for one return, keyed by returnCode, with two integer flags and batch details,
 * as a plain bean with no validation.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class ReturnFeedbackDTO implements IEntity {
    private String returnCode;
    /**
     * The flags are Integer rather than boolean, so each can be null or any number. Unboxing a
     * null flag into an int throws NullPointerException.
     */
    private Integer isFinished;
    private Integer isUnqualified;
    private String batchCode;
    /**
     * Both dates are mutable java.util.Date values, stored and returned by reference. Nothing
     * checks the order of produceDate and valDate.
     */
    private Date produceDate;
    private Date valDate;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Integer getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Integer isFinished) {
        this.isFinished = isFinished;
    }

    public Integer getIsUnqualified() {
        return isUnqualified;
    }

    public void setIsUnqualified(Integer isUnqualified) {
        this.isUnqualified = isUnqualified;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public Date getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(Date produceDate) {
        this.produceDate = produceDate;
    }

    public Date getValDate() {
        return valDate;
    }

    public void setValDate(Date valDate) {
        this.valDate = valDate;
    }
}
