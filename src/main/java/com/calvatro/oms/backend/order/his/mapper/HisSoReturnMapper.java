/*
 * Declares no methods; all behaviour comes unchanged from SoReturnMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoReturnMapper;

public interface HisSoReturnMapper extends SoReturnMapper {
}
