/*
 * Declares no methods; all behaviour comes unchanged from SoReturnItemMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;

public interface HisSoReturnItemMapper extends SoReturnItemMapper {
}
