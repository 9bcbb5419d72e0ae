/*
 * Binds the generic OdyEntityService, typed for order trace code records, to its injected mapper
 * and adds nothing else.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoTraceCodeMapper;
import com.calvatro.oms.backend.order.model.po.SoTraceCodePO;
import com.calvatro.oms.backend.order.model.vo.SoTraceCodeVO;
import com.calvatro.oms.backend.order.service.SoTraceCodeService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoTraceCodeServiceImpl extends OdyEntityService<SoTraceCodePO, SoTraceCodeVO, PageQueryArgs, QueryArgs, SoTraceCodeMapper> implements SoTraceCodeService {

    @Resource
    private SoTraceCodeMapper mapper;

    /**
     * Hands the base class the injected mapper; it is public here.
     */
    @Override
    public SoTraceCodeMapper getMapper() {
        return mapper;
    }
}
