package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoMapper;

public interface HisSoMapper extends SoMapper {
}
