/*
 * Reuses SoOrderpayFllowServiceImpl whole and changes only getMapper, which returns the injected
 * HisSoOrderpayFllowMapper. Inherited logic that reaches data through that accessor therefore uses
 * the His mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.impl.SoOrderpayFllowServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderpayFllowServiceImpl extends SoOrderpayFllowServiceImpl implements HisSoOrderpayFllowService {
    @Resource
    private HisSoOrderpayFllowMapper mapper;

    @Override
    public HisSoOrderpayFllowMapper getMapper() {
        return mapper;
    }
}
