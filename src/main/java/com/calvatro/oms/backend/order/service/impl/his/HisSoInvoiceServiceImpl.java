/*
 * Runs SoInvoiceServiceImpl's invoice logic on His* collaborators. Three overridden getters
 * replace its mapper, its invoice-item service and its return service with their His*
 * counterparts. Inherited code that reaches these through the getters uses the His* beans, and the
 * base class does not change.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoInvoiceMapper;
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

    @Override
    public HisSoInvoiceMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoInvoiceItemService hisSoInvoiceItemService;

    /**
     * Hands back the HisSoInvoiceItemService bean, so invoice items are handled by a His* service.
     */
    @Override
    protected SoInvoiceItemService getSoInvoiceItemService(){
        return hisSoInvoiceItemService;
    }

    @Resource
    private HisSoReturnService hisSoReturnService;

    /**
     * Returns go through the His* return service, which is the same interface that
     * HisSoServiceImpl uses.
     */
    @Override
    protected SoReturnService getSoReturnService(){
        return hisSoReturnService;
    }

}
