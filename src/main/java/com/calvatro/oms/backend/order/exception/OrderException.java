/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.calvatro.oms.backend.order.exception;

public class OrderException extends Exception {

    public OrderException(String message) {
        super(message);
    }
}
