/*
 * Runs SoReturnItemServiceImpl's return-item logic on His* mappers by overriding three getters:
 * its own mapper, the order mapper and the order-item mapper. Inherited code that looks up a
 * parent order or its items through getSoMapper() and getSoItemMapper() therefore reads from the
 * His* mappers that pair with the His* return-item mapper.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoReturnItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoReturnItemService;
import com.calvatro.oms.backend.order.service.impl.SoReturnItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoReturnItemServiceImpl extends SoReturnItemServiceImpl implements HisSoReturnItemService {

    @Resource
    private HisSoReturnItemMapper mapper;

    @Override
    public SoReturnItemMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoMapper hisSoMapper;

    /**
     * Goes straight to HisSoMapper rather than through HisSoService.
     */
    @Override
    public SoMapper getSoMapper(){
        return hisSoMapper;
    }

    @Resource
    private HisSoItemMapper hisSoItemMapper;

    @Override
    protected SoItemMapper getSoItemMapper(){
        return hisSoItemMapper;
    }

}
