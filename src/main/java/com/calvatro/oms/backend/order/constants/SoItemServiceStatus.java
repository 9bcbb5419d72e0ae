/*
 * Integer codes for an order item's service status: 0 in use, 1 not in use, 2 returned.
 */
package com.calvatro.oms.backend.order.constants;

public class SoItemServiceStatus {
    public static final Integer SERVICE_STATUS_IS_NOT_USE = 1;
    public static final Integer SERVICE_STATUS_IS_USE = 0;
    public static final Integer SERVICE_STATUS_RETURN = 2;
}
