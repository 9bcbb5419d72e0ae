/*
 * Declares no methods; all behaviour comes unchanged from SoPrescriptionProgressMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoPrescriptionProgressMapper;

public interface HisSoPrescriptionProgressMapper extends SoPrescriptionProgressMapper {
}
