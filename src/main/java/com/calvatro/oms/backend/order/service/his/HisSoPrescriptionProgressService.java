/*
 * Extends SoPrescriptionProgressService without adding methods, giving the His implementation its
 * own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoPrescriptionProgressService;

public interface HisSoPrescriptionProgressService extends SoPrescriptionProgressService {
}
