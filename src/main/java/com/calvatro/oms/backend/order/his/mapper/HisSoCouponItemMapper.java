/*
 * Declares no methods; all behaviour comes unchanged from SoCouponItemMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;

public interface HisSoCouponItemMapper extends SoCouponItemMapper {
}
