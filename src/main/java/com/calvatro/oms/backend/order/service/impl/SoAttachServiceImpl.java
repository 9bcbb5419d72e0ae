/*
 * Spring service for SoAttach entities. It adds no logic of its own: all operations come from
 * OdyEntityService, which reaches the database through the mapper returned by getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoAttachMapper;
import com.calvatro.oms.backend.order.model.po.SoAttachPO;
import com.calvatro.oms.backend.order.model.vo.SoAttachVO;
import com.calvatro.oms.backend.order.service.SoAttachService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoAttachServiceImpl extends OdyEntityService<SoAttachPO, SoAttachVO, PageQueryArgs, QueryArgs, SoAttachMapper> implements SoAttachService {

    @Resource
    private SoAttachMapper mapper;

    /**
     * Supplies the injected SoAttachMapper to the inherited base-class operations.
     */
    @Override
    public SoAttachMapper getMapper() {
        return this.mapper;
    }


}
