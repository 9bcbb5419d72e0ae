/*
 * Reuses SoOrderTeamServiceImpl and changes only getMapper, which returns the injected
 * HisSoOrderTeamMapper. Here the accessor is protected and typed as SoOrderTeamMapper, so only the
 * class and its subclasses can reach the mapper through it.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoOrderTeamMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.service.his.HisSoOrderTeamService;
import com.calvatro.oms.backend.order.service.impl.SoOrderTeamServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoOrderTeamServiceImpl extends SoOrderTeamServiceImpl implements HisSoOrderTeamService {
    @Resource
    private HisSoOrderTeamMapper hisSoOrderTeamMapper;

    @Override
    protected SoOrderTeamMapper getMapper() {
        return hisSoOrderTeamMapper;
    }
}
