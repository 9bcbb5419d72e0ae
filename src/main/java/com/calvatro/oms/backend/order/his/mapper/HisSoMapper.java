/*
 * Declares no methods; all behaviour comes unchanged from SoMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoMapper;

public interface HisSoMapper extends SoMapper {
}
