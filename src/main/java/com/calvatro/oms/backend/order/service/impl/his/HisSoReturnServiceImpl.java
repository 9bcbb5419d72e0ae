/*
 * Keeps SoReturnServiceImpl's return logic but feeds it the His* return mapper, the His* order
 * mapper and the His* return-item service through overridden getters. HisSoInvoiceServiceImpl and
 * HisSoServiceImpl both ask for the HisSoReturnService interface that this class implements.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoReturnMapper;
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

    @Override
    public SoReturnMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoMapper hisSoMapper;

    @Override
    public SoMapper getSoMapper(){
        return hisSoMapper;
    }

    /**
     * Item-level return work is handed to the His* return-item service instead of a raw mapper.
     */
    @Resource
    private HisSoReturnItemService hisSoReturnItemService;

    @Override
    public SoReturnItemService getSoReturnItemService(){
        return hisSoReturnItemService;
    }

}
