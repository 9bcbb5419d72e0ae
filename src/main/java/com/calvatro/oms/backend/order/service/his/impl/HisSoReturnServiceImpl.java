/*
 * Reuses SoReturnServiceImpl and overrides three accessors so that inherited return logic gets His
 * collaborators: the His return mapper, the His order mapper and the His return item service. The
 * His invoice service gets this class through its getSoReturnService. Invoice, return and return
 * item work started from the His services therefore stays on His mappers wherever it goes through
 * these accessors.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.his.HisSoReturnItemService;
import com.calvatro.oms.backend.order.service.his.HisSoReturnService;
import com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoReturnServiceImpl extends SoReturnServiceImpl implements HisSoReturnService {

    @Resource
    private HisSoReturnMapper mapper;

    @Resource
    private HisSoMapper hisSoMapper;

    @Resource
    private HisSoReturnItemService hisSoReturnItemService;

    @Override
    public SoReturnMapper getMapper() {
        return mapper;
    }

    /**
     * Public, so code outside the class hierarchy can also get the His order mapper from this
     * service.
     */
    @Override
    public SoMapper getSoMapper() {
        return hisSoMapper;
    }

    /**
     * Returns the His return item service, whose own accessors supply the His return item, order
     * and item mappers.
     */
    @Override
    public SoReturnItemService getSoReturnItemService() {
        return hisSoReturnItemService;
    }
}
