/*
 * Declares no methods; all behaviour comes unchanged from SoOrderpayFllowMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;

public interface HisSoOrderpayFllowMapper extends SoOrderpayFllowMapper {
}
