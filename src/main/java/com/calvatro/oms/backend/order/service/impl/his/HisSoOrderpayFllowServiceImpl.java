/*
 * Swaps the mapper used by SoOrderpayFllowServiceImpl for HisSoOrderpayFllowMapper.
 * HisSoServiceImpl asks for the HisSoOrderpayFllowService interface that this class implements.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.impl.SoOrderpayFllowServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderpayFllowServiceImpl extends SoOrderpayFllowServiceImpl implements HisSoOrderpayFllowService {

    @Resource
    private HisSoOrderpayFllowMapper mapper;

    /**
     * With this override, inherited data access goes to HisSoOrderpayFllowMapper.
     */
    @Override
    public HisSoOrderpayFllowMapper getMapper(){
        return mapper;
    }

}
