/*
 * Plain entity service for order tags: all reads and writes come from the inherited base service,
 * which reaches the database through the mapper returned by getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoTagMapper;
import com.calvatro.oms.backend.order.model.po.SoTagPO;
import com.calvatro.oms.backend.order.model.vo.SoTagVO;
import com.calvatro.oms.backend.order.service.SoTagService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoTagServiceImpl extends OdyEntityService<SoTagPO, SoTagVO, PageQueryArgs, QueryArgs, SoTagMapper> implements SoTagService {

    @Resource
    private SoTagMapper mapper;

    @Override
    public SoTagMapper getMapper() {
        return mapper;
    }

}
