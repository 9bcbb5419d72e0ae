/*
 * Declares no methods; all behaviour comes unchanged from SoInvoiceItemMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoInvoiceItemMapper;

public interface HisSoInvoiceItemMapper extends SoInvoiceItemMapper {
}
