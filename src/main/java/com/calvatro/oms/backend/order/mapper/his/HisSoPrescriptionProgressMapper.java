package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoPrescriptionProgressMapper;

public interface HisSoPrescriptionProgressMapper extends SoPrescriptionProgressMapper {
}
