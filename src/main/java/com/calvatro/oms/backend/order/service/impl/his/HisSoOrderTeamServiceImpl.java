/*
 * Redirects SoOrderTeamServiceImpl to HisSoOrderTeamMapper by overriding getMapper(). All other
 * behaviour is inherited.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoOrderTeamMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderTeamService;
import com.calvatro.oms.backend.order.service.impl.SoOrderTeamServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderTeamServiceImpl extends SoOrderTeamServiceImpl implements HisSoOrderTeamService {

    @Resource
    private HisSoOrderTeamMapper hisSoOrderTeamMapper;

    /**
     * Declared to return SoOrderTeamMapper, so this only compiles because HisSoOrderTeamMapper is
     * assignable to it. Callers see only the base mapper type.
     */
    @Override
    protected SoOrderTeamMapper getMapper(){
        return hisSoOrderTeamMapper;
    }

}
