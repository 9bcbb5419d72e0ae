/*
 * Declares no methods; all behaviour comes unchanged from SoOrderRxMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;

public interface HisSoOrderRxMapper extends SoOrderRxMapper {
}
