/*
 * Declares one method that builds a String service code for a SoPO with a requested int length.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;

public interface SoServiceCodeService {

    String generateServiceCode(SoPO so, int length);
}
