/*
 * Exposes epidemic-config rows through the generic entity service and adds no logic of its own.
 * The base class receives the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoEpidConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoEpidemicConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoEpidemicConfigVO;
import com.calvatro.oms.backend.order.service.SoEpidConfigService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoEpidConfigServiceImpl extends OdyEntityService<SoEpidemicConfigPO, SoEpidemicConfigVO, PageQueryArgs, QueryArgs, SoEpidConfigMapper> implements SoEpidConfigService {

    /**
     * Filled by injection. getMapper hands this mapper to the inherited operations, so those
     * operations need the bean fully wired.
     */
    @Resource
    private SoEpidConfigMapper mapper;

    @Override
    public SoEpidConfigMapper getMapper() {
        return mapper;
    }
}
