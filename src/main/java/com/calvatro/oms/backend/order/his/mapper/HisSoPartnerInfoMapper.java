/*
 * Declares no methods; all behaviour comes unchanged from SoPartnerInfoMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoPartnerInfoMapper;

public interface HisSoPartnerInfoMapper extends SoPartnerInfoMapper {
}
