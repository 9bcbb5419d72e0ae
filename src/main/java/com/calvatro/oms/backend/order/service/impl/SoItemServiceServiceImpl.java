/*
 * Exposes item-service rows through the generic entity service and adds no logic of its own. The
 * base class receives the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemServiceMapper;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoItemServiceServiceImpl extends OdyEntityService<SoItemServicePO, SoItemServiceVO, PageQueryArgs, QueryArgs, SoItemServiceMapper> implements SoItemServiceService {

    /**
     * Filled by injection and returned by getMapper, which is how the inherited operations reach
     * this table.
     */
    @Resource
    private SoItemServiceMapper mapper;

    @Override
    public SoItemServiceMapper getMapper() {
        return mapper;
    }
}
