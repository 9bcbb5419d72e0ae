/*
 * Declares no methods; all behaviour comes unchanged from SoItemMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoItemMapper;

public interface HisSoItemMapper extends SoItemMapper {
}
