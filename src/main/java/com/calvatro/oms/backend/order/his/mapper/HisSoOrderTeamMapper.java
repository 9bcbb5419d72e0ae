/*
 * Declares no methods; all behaviour comes unchanged from SoOrderTeamMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;

public interface HisSoOrderTeamMapper extends SoOrderTeamMapper {
}
