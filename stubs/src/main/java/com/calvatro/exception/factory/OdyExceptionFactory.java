// Stand-in for the framework's exception factory: builds OdyBusinessException and logs caught errors.
package com.calvatro.exception.factory;

import com.calvatro.exception.model.OdyBusinessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OdyExceptionFactory {

    private static final Logger LOG = LoggerFactory.getLogger(OdyExceptionFactory.class);

    private OdyExceptionFactory() {
    }

    public static OdyBusinessException businessException(String code, Object... params) {
        return new OdyBusinessException(code, params);
    }

    public static OdyBusinessException businessException(Throwable cause, String code, Object... params) {
        return new OdyBusinessException(cause, code, params);
    }

    public static void log(Throwable e) {
        if (e instanceof OdyBusinessException) {
            LOG.warn("business exception {}: {}", ((OdyBusinessException) e).getCode(), e.getMessage(), e);
        } else {
            LOG.error(e.getMessage(), e);
        }
    }
}
