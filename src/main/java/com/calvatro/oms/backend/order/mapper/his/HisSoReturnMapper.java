package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoReturnMapper;

public interface HisSoReturnMapper extends SoReturnMapper {
}
