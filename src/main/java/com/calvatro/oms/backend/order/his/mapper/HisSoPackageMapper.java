/*
 * Declares no methods; all behaviour comes unchanged from SoPackageMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoPackageMapper;

public interface HisSoPackageMapper extends SoPackageMapper {
}
