/*
 * Declares no methods; all behaviour comes unchanged from SoCouponMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoCouponMapper;

public interface HisSoCouponMapper extends SoCouponMapper {
}
