/*
 * Extends SoOrderRxService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoOrderRxService;

public interface HisSoOrderRxService extends SoOrderRxService {
}
