/*
 * Exposes give-rollback rows through the generic entity service, passing the PO type in the
 * view-type slot as well. The base class receives the mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoGiveRollbackMapper;
import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;
import com.calvatro.oms.backend.order.service.SoGiveRollbackService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoGiveRollbackServiceImpl extends OdyEntityService<SoGiveRollbackPO, SoGiveRollbackPO, PageQueryArgs, QueryArgs, SoGiveRollbackMapper> implements SoGiveRollbackService {

    /**
     * Filled by injection and returned by getMapper, which is how the base service reaches this
     * table.
     */
    @Resource
    private SoGiveRollbackMapper mapper;

    @Override
    public SoGiveRollbackMapper getMapper() {
        return mapper;
    }
}
