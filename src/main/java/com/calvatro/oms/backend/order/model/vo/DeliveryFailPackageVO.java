/*
 * Reports why one package failed: its package code, an optional error code and an error message.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DeliveryFailPackageVO extends BaseVO {
    private String errorMessage;
    private String packageCode;
    private String errorCode;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Needed by code that fills fields through setters, since declaring the other constructors
     * removes the implicit no-argument one.
     */
    public DeliveryFailPackageVO() {
    }

    /**
     * Leaves errorCode null. The message comes second here but third in the three-argument form,
     * so switching between the forms means moving the arguments.
     */
    public DeliveryFailPackageVO(String packageCode, String errorMessage) {
        this.packageCode = packageCode;
        this.errorMessage = errorMessage;
    }

    public DeliveryFailPackageVO(String packageCode, String errorCode, String errorMessage) {
        this.packageCode = packageCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
