/*
 * Gives SoOrderRxServiceImpl's inherited logic HisSoOrderRxMapper in place of its own mapper, by
 * overriding getMapper().
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoOrderRxMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderRxService;
import com.calvatro.oms.backend.order.service.impl.SoOrderRxServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderRxServiceImpl extends SoOrderRxServiceImpl implements HisSoOrderRxService {

    @Resource
    private HisSoOrderRxMapper mapper;

    @Override
    public HisSoOrderRxMapper getMapper(){
        return mapper;
    }

}
