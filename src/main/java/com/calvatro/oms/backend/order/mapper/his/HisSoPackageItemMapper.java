package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;

public interface HisSoPackageItemMapper extends SoPackageItemMapper {
}
