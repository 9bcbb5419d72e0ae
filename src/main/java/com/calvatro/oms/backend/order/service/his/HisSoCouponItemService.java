/*
 * Extends SoCouponItemService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoCouponItemService;

public interface HisSoCouponItemService extends SoCouponItemService {
}
