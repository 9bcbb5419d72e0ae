/*
 * Declares one entry point that takes all of its input as a String-to-String map, so callers must
 * pass every value as text.
 */
package com.calvatro.oms.backend.order.service;

import java.util.Map;

public interface O2OAutoDeliveryService {

    void autoDelivery(Map<String,String> param);
}
