/*
 * Reuses SoPartnerInfoServiceImpl and changes only getMapper, which returns the injected
 * HisSoPartnerInfoMapper typed as SoPartnerInfoMapper. The field is protected, so subclasses can
 * use the His mapper directly as well as through the accessor.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoPartnerInfoMapper;
import com.calvatro.oms.backend.order.mapper.SoPartnerInfoMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPartnerInfoService;
import com.calvatro.oms.backend.order.service.impl.SoPartnerInfoServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPartnerInfoServiceImpl extends SoPartnerInfoServiceImpl implements HisSoPartnerInfoService {

    @Resource
    protected HisSoPartnerInfoMapper hisSoPartnerInfoMapper;

    @Override
    protected SoPartnerInfoMapper getMapper() {
        return hisSoPartnerInfoMapper;
    }
}
