/*
 * Reuses SoReturnItemServiceImpl and overrides three accessors so that inherited return item logic
 * gets His mappers: the return item, order and item mappers. The His return service gets this
 * class as its return item service. Return flows running through the His return service therefore
 * read return items, orders and order items from the His mappers.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoItemMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoReturnItemService;
import com.calvatro.oms.backend.order.service.impl.SoReturnItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoReturnItemServiceImpl extends SoReturnItemServiceImpl implements HisSoReturnItemService {

    @Resource
    private HisSoReturnItemMapper mapper;

    @Resource
    private HisSoMapper hisSoMapper;

    @Resource
    private HisSoItemMapper hisSoItemMapper;

    @Override
    public SoReturnItemMapper getMapper() {
        return mapper;
    }

    /**
     * Protected, unlike the public getMapper and getSoMapper, so only this class and its
     * subclasses can get the item mapper this way.
     */
    @Override
    protected SoItemMapper getSoItemMapper() {
        return hisSoItemMapper;
    }

    @Override
    public SoMapper getSoMapper() {
        return hisSoMapper;
    }
}
