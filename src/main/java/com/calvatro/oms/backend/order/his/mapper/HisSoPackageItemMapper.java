/*
 * Declares no methods; all behaviour comes unchanged from SoPackageItemMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;

public interface HisSoPackageItemMapper extends SoPackageItemMapper {
}
