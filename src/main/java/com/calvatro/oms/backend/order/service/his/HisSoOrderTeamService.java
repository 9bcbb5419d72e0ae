/*
 * Extends SoOrderTeamService without adding methods, giving the His implementation its own type.
 */
package com.calvatro.oms.backend.order.service.his;

import com.calvatro.oms.backend.order.service.SoOrderTeamService;

public interface HisSoOrderTeamService extends SoOrderTeamService {
}
