package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;

public interface HisSoCouponItemMapper extends SoCouponItemMapper {
}
