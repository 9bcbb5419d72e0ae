package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;

public interface HisSoOrderpayFllowMapper extends SoOrderpayFllowMapper {
}
