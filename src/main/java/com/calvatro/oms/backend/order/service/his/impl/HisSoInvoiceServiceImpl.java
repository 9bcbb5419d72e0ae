/*
 * Reuses SoInvoiceServiceImpl, overriding three accessors so that inherited invoice logic gets His
 * collaborators. These are the His invoice mapper, the His invoice item service and the His return
 * service. This keeps invoice, invoice item and return calls made through the accessors inside the
 * His service set, instead of mixing them with the default services.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoInvoiceMapper;
import com.calvatro.oms.backend.order.service.SoInvoiceItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.his.HisSoInvoiceItemService;
import com.calvatro.oms.backend.order.service.his.HisSoInvoiceService;
import com.calvatro.oms.backend.order.service.his.HisSoReturnService;
import com.calvatro.oms.backend.order.service.impl.SoInvoiceServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoInvoiceServiceImpl extends SoInvoiceServiceImpl implements HisSoInvoiceService {
    @Resource
    private HisSoInvoiceMapper mapper;

    @Resource
    private HisSoInvoiceItemService hisSoInvoiceItemService;

    @Resource
    private HisSoReturnService hisSoReturnService;

    @Override
    public HisSoInvoiceMapper getMapper() {
        return mapper;
    }

    /**
     * The return type stays SoInvoiceItemService, so the inherited code needs no change to receive
     * the His item service.
     */
    @Override
    protected SoInvoiceItemService getSoInvoiceItemService() {
        return hisSoInvoiceItemService;
    }

    /**
     * Links to the His return service, whose own accessors in turn point at the His return item
     * service and the His order mapper.
     */
    @Override
    protected SoReturnService getSoReturnService() {
        return hisSoReturnService;
    }
}
