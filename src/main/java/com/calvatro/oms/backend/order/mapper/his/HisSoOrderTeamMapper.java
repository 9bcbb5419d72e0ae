package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;

public interface HisSoOrderTeamMapper extends SoOrderTeamMapper {
}
