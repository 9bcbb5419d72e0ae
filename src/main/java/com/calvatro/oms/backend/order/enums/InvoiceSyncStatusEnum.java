/*
 * Invoice sync states: 0 not needed, 1 awaiting sync, 2 synced.
 */
package com.calvatro.oms.backend.order.enums;

public enum InvoiceSyncStatusEnum {
    UNWANTED(0),
    SYNC_WAIT(1),
    SYNCED(2);

    private final Integer value;

    InvoiceSyncStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
