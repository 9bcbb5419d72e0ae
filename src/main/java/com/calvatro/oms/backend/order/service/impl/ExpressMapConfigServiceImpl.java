/*
 * Exposes the inherited OdyEntityService operations for express map config rows, typed as
 * ExpressMapConfigPO entities and ExpressMapConfigVO views. The class's own code only hands the
 * injected mapper to the base class through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.ExpressMapConfigMapper;
import com.calvatro.oms.backend.order.model.po.ExpressMapConfigPO;
import com.calvatro.oms.backend.order.model.vo.ExpressMapConfigVO;
import com.calvatro.oms.backend.order.service.ExpressMapConfigService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ExpressMapConfigServiceImpl extends OdyEntityService<ExpressMapConfigPO, ExpressMapConfigVO, PageQueryArgs, QueryArgs, ExpressMapConfigMapper> implements ExpressMapConfigService {

    @Resource
    private ExpressMapConfigMapper mapper;

    @Override
    public ExpressMapConfigMapper getMapper() {
        return mapper;
    }
}
