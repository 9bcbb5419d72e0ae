/*
 * Declares one operation that pushes an order identified by its code.
 */
package com.calvatro.oms.backend.order.service.ext;

public interface CkerpOrderPushService {

    void orderPush(String orderCode);
}
