/*
 * Business exception that carries only an error code, with no message arguments, and a retry count
 * fixed at three.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.exception.model.OdyBusinessException;

public class FlowRetryException extends OdyBusinessException {
    private static final long serialVersionUID = 1L;

    private int tryTimes = 3;

    public FlowRetryException(String code) {
        super(code, new Object[0]);
    }

    public int getTryTimes() {
        return tryTimes;
    }
}
