package com.calvatro.oms.backend.order.constants;

/** Package status codes a bird (Ele.me) delivery maps to. */
public enum EleBirdPackageStatusEnum {
    /**
     * The codes come back as boxed Integers above 127, so compare them with equals. With == two
     * equal codes can be different objects.
     */
    WAIT_DELIVER(3000), PICKED(3020), DELIVERED(3040);

    private final Integer code;

    EleBirdPackageStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
