/*
 * Exposes error-notify rows through the generic entity service and adds no logic of its own. The
 * base class receives the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoErrorNotifyMapper;
import com.calvatro.oms.backend.order.model.po.SoErrorNotifyPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorNotifyVO;
import com.calvatro.oms.backend.order.service.SoErrorNotifyService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoErrorNotifyServiceImpl extends OdyEntityService<SoErrorNotifyPO, SoErrorNotifyVO, PageQueryArgs, QueryArgs, SoErrorNotifyMapper> implements SoErrorNotifyService {

    /**
     * Filled by injection and returned as is by getMapper, which is the only accessor this class
     * gives the base service.
     */
    @Resource
    private SoErrorNotifyMapper mapper;

    @Override
    public SoErrorNotifyMapper getMapper() {
        return mapper;
    }
}
