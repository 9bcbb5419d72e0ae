package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoCouponMapper;

public interface HisSoCouponMapper extends SoCouponMapper {
}
