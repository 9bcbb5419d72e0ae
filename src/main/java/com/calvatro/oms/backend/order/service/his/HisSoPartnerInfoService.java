/*
 * Extends SoPartnerInfoService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoPartnerInfoService;

public interface HisSoPartnerInfoService extends SoPartnerInfoService {
}
