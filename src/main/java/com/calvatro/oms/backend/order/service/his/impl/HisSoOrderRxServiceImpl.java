/*
 * Reuses SoOrderRxServiceImpl whole and changes only getMapper, which returns the injected
 * HisSoOrderRxMapper. Inherited logic that reaches data through that accessor therefore uses the
 * His mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoOrderRxMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderRxService;
import com.calvatro.oms.backend.order.service.impl.SoOrderRxServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderRxServiceImpl extends SoOrderRxServiceImpl implements HisSoOrderRxService {
    @Resource
    private HisSoOrderRxMapper mapper;

    @Override
    public HisSoOrderRxMapper getMapper() {
        return mapper;
    }
}
