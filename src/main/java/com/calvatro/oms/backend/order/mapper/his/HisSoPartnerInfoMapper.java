package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoPartnerInfoMapper;

public interface HisSoPartnerInfoMapper extends SoPartnerInfoMapper {
}
