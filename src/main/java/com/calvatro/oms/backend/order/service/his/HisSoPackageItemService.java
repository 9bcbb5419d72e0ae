/*
 * Extends SoPackageItemService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoPackageItemService;

public interface HisSoPackageItemService extends SoPackageItemService {
}
