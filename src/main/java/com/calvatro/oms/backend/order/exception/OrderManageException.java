package com.calvatro.oms.backend.order.exception;

/** A check of an order to be created failed: errorCode is the result code reported to the caller. */
public class OrderManageException extends Exception {

    /**
     * Kept separate from the message. Both come from the thrower and may be reported
     * independently.
     */
    private final String errorCode;

    public OrderManageException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
