/*
 * Extends SoReturnItemService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoReturnItemService;

public interface HisSoReturnItemService extends SoReturnItemService {
}
