/*
 * Runs the invoice-item logic of SoInvoiceItemServiceImpl against HisSoInvoiceItemMapper, which is
 * the only thing this subclass replaces.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoInvoiceItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoInvoiceItemService;
import com.calvatro.oms.backend.order.service.impl.SoInvoiceItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoInvoiceItemServiceImpl extends SoInvoiceItemServiceImpl implements HisSoInvoiceItemService {

    @Resource
    private HisSoInvoiceItemMapper mapper;

    /**
     * Declared as HisSoInvoiceItemMapper, so callers that hold this class get that type without a
     * cast.
     */
    @Override
    public HisSoInvoiceItemMapper getMapper(){
        return mapper;
    }

}
