/*
 * Reuses SoInvoiceItemServiceImpl whole and changes only getMapper, which returns the injected
 * HisSoInvoiceItemMapper. Inherited logic that reaches data through that accessor therefore uses
 * the His invoice item mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoInvoiceItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoInvoiceItemService;
import com.calvatro.oms.backend.order.service.impl.SoInvoiceItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoInvoiceItemServiceImpl extends SoInvoiceItemServiceImpl implements HisSoInvoiceItemService {
    @Resource
    private HisSoInvoiceItemMapper mapper;

    @Override
    public HisSoInvoiceItemMapper getMapper() {
        return mapper;
    }
}
