package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;

public interface HisSoShareAmountMapper extends SoShareAmountMapper {
}
