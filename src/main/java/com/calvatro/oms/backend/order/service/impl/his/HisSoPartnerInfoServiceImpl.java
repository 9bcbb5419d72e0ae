/*
 * Points SoPartnerInfoServiceImpl at HisSoPartnerInfoMapper by overriding getMapper(). Nothing
 * else is changed.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoPartnerInfoMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoPartnerInfoMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPartnerInfoService;
import com.calvatro.oms.backend.order.service.impl.SoPartnerInfoServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPartnerInfoServiceImpl extends SoPartnerInfoServiceImpl implements HisSoPartnerInfoService {

    /**
     * It is protected rather than private, so subclasses can use the His* mapper directly without
     * calling getMapper().
     */
    @Resource
    protected HisSoPartnerInfoMapper hisSoPartnerInfoMapper;

    @Override
    protected SoPartnerInfoMapper getMapper(){
        return hisSoPartnerInfoMapper;
    }

}
