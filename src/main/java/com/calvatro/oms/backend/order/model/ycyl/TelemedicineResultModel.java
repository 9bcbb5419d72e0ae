/*
 * Wraps a HashMap result: isSuccess is true only for an Integer 200 under "code", so a Long 200 or
 * the String "200" yields false.
 */
package com.calvatro.oms.backend.order.model.ycyl;

import java.util.HashMap;

public class TelemedicineResultModel extends HashMap<String, Object> {

    public boolean isSuccess() {
        return Integer.valueOf(200).equals(get("code"));
    }

    public Object getData() {
        return get("data");
    }
}
