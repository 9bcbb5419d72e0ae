package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;

public interface HisSoInvoiceMapper extends SoInvoiceMapper {
}
