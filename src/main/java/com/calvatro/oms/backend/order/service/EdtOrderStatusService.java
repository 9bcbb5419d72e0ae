/*
 * Declares three order status edits driven by string maps. Two of them take only the map, and one
 * also takes the SoPO itself.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;

import java.util.Map;

public interface EdtOrderStatusService {

    void edtOrderStatusNormal(Map<String, String> param) throws Exception;

    void edtOrderStatus1031(Map<String, String> param) throws Exception;

    void edtOrderStatus(SoPO so, Map<String, String> param) throws Exception;
}
