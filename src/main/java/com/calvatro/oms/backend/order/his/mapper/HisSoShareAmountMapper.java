/*
 * Declares no methods; all behaviour comes unchanged from SoShareAmountMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;

public interface HisSoShareAmountMapper extends SoShareAmountMapper {
}
