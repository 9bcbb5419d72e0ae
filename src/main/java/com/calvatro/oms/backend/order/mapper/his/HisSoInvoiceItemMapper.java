package com.calvatro.oms.backend.order.mapper.his;

import com.calvatro.oms.backend.order.mapper.SoInvoiceItemMapper;

public interface HisSoInvoiceItemMapper extends SoInvoiceItemMapper {
}
