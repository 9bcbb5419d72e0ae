/*
 * Exposes order-extension rows through the generic entity service and adds no logic of its own.
 * The base class receives the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.vo.SoExtendVO;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoExtendServiceImpl extends OdyEntityService<SoExtendPO, SoExtendVO, PageQueryArgs, QueryArgs, SoExtendMapper> implements SoExtendService {

    /**
     * Filled by injection and returned by getMapper, which is the only accessor this class gives
     * the base service.
     */
    @Resource
    private SoExtendMapper mapper;

    @Override
    public SoExtendMapper getMapper() {
        return mapper;
    }
}
