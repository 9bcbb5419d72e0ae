/*
 * Declares automatic delivery, run either directly or from a job, with string key-value
 * parameters.
 */
package com.calvatro.oms.backend.order.service;

import java.util.Map;

public interface MDTO2OOrderAutoDeliveryService {

    void autoDelivery(Map<String, String> params);

    void autoDeliveryByJob(Map<String, String> param);

}
