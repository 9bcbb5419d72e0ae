/*
 * Declares one status push that takes a String-to-String map.
 */
package com.calvatro.oms.backend.order.service;

import java.util.Map;

public interface ElecOrderNewService {

    void orderStatusPush(Map<String, String> map);
}
