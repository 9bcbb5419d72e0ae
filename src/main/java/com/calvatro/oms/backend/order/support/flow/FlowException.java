/*
 * Carries an so_error type alongside the business code and message params of OdyBusinessException,
 * so a flow node can report both what failed and how to classify it. The second constructor also
 * keeps the underlying cause.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;

/**
 * A node failure with its so_error type; the error code is the message code.
 */
public class FlowException extends OdyBusinessException {
    private static final long serialVersionUID = 1L;

    private final SoErrorErrorTypeEnum errorType;

    public FlowException(SoErrorErrorTypeEnum errorType, String code, Object... params) {
        super(code, params);
        this.errorType = errorType;
    }

    public FlowException(SoErrorErrorTypeEnum errorType, Throwable cause, String code, Object... params) {
        super(cause, code, params);
        this.errorType = errorType;
    }

    public SoErrorErrorTypeEnum getErrorType() {
        return errorType;
    }

    /**
     * Returns the same value as getCode, which is the code given to the constructor.
     */
    public String getErrorCode() {
        return getCode();
    }
}
