package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoPackageMapper;

public interface HisSoPackageMapper extends SoPackageMapper {
}
