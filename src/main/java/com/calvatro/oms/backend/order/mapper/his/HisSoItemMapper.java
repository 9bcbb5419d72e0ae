package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoItemMapper;

public interface HisSoItemMapper extends SoItemMapper {
}
