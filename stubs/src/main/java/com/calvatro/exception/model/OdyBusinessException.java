// Stand-in for the framework's business exception: an error code whose message comes from the message bundles.
package com.calvatro.exception.model;

import com.calvatro.project.message.Messages;

import java.util.Arrays;
import java.util.stream.Collectors;

public class OdyBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final Object[] params;

    public OdyBusinessException(String code, Object... params) {
        super(code);
        this.code = code;
        this.params = params;
    }

    public OdyBusinessException(Throwable cause, String code, Object... params) {
        super(code, cause);
        this.code = code;
        this.params = params;
    }

    public String getCode() {
        return code;
    }

    public Object[] getParams() {
        return params;
    }

    /** The bundle text for the code; without one, the code followed by the params. */
    @Override
    public String getMessage() {
        String msg = Messages.getMsg(code, params);
        if (msg != null && msg.equals(code) && params != null && params.length > 0) {
            msg = code + ": " + Arrays.stream(params).map(String::valueOf).collect(Collectors.joining(", "));
        }
        return msg;
    }
}
