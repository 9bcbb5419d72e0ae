package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;

public interface HisSoOrderRxMapper extends SoOrderRxMapper {
}
