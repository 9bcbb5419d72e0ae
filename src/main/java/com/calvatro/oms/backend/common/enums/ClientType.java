/*
 * Client kinds, each tied to an Integer type code read through getType: APP is 1 and MAYI is 2.
 */
package com.calvatro.oms.backend.common.enums;

public enum ClientType {
    APP(1),
    MAYI(2);

    private final Integer type;

    ClientType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
