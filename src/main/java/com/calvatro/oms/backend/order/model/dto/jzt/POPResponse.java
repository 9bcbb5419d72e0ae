/*
 * Reports the outcome of an order operation as a serializable bean with four fields. It can be
 * built empty, with only a message and a success flag, or with all four values.
 */
package com.calvatro.oms.backend.order.model.dto.jzt;

import java.io.Serializable;

public class POPResponse implements Serializable {
    private String orderCode;
    private String message;
    private Boolean success;
    private Long orderCancelTime;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Long getOrderCancelTime() {
        return orderCancelTime;
    }

    public void setOrderCancelTime(Long orderCancelTime) {
        this.orderCancelTime = orderCancelTime;
    }

    public POPResponse() {
    }

    /**
     * Takes a primitive boolean, so success is autoboxed and is never null when built this way.
     * Only the no-argument constructor leaves it null.
     */
    public POPResponse(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public POPResponse(String orderCode, String message, boolean success, Long orderCancelTime) {
        // Delegates message and success to the two-argument constructor, then sets the other two
        // fields. orderCancelTime stays null if null is passed.
        this(message, success);
        this.orderCode = orderCode;
        this.orderCancelTime = orderCancelTime;
    }
}
