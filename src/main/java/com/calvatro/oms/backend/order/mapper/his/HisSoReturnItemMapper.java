package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;

public interface HisSoReturnItemMapper extends SoReturnItemMapper {
}
