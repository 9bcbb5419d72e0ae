/*
 * Declares no methods; all behaviour comes unchanged from SoInvoiceMapper.
 */
package com.calvatro.oms.backend.order.his.mapper;

import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;

public interface HisSoInvoiceMapper extends SoInvoiceMapper {
}
