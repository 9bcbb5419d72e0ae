/*
 * Extends SoReturnService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoReturnService;

public interface HisSoReturnService extends SoReturnService {
}
