/*
 * Builds OutputDTO envelopes. Success sets the flag to true and attaches the data, while failure
 * sets it to false and copies the message into both message fields.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.soa.OutputDTO;

/** Results of this module's SOA services: code "0" success, "-1" (or the given code) failure. */
public class SOAs {

    public static <T> OutputDTO<T> sucess(T data) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setCode("0");
        out.setFlag(true);
        out.setData(data);
        return out;
    }

    public static <T> OutputDTO<T> error(String message) {
        return resultError(message, "-1");
    }

    public static <T> OutputDTO<T> resultError(String message, String code) {
        OutputDTO<T> out = new OutputDTO<>();
        // A null code falls back to "-1", so error(message) and resultError(message, null) give
        // the same result.
        out.setCode(code == null ? "-1" : code);
        out.setFlag(false);
        out.setErrorMessage(message);
        out.setMessage(message);
        return out;
    }
}
