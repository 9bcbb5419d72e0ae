package com.calvatro.oms.backend.order.constants;

/**
 * Integer constants: compare them with equals, because == on Integer objects checks identity.
 */
public class SoOrderpayFllowDict {
    /** so_orderpay_fllow.type: payment (as opposed to refund) */
    public static final Integer PAYMENT = 1;
    public static final Integer FLLOW_TYPE_0 = 0;
}
