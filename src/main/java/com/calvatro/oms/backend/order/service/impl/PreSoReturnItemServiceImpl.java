/*
 * Service for pre-return item records that takes its entity operations from OdyEntityService,
 * bound to the PreSoReturnItem PO, VO and query argument types. It adds nothing but a getMapper
 * override that returns the injected PreSoReturnItemMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.PreSoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnItemVO;
import com.calvatro.oms.backend.order.service.PreSoReturnItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * PreSoReturnItemService
 */
@Service
public class PreSoReturnItemServiceImpl extends OdyEntityService<PreSoReturnItemPO, PreSoReturnItemVO, PageQueryArgs, QueryArgs,PreSoReturnItemMapper> implements PreSoReturnItemService {
    @Resource
    private PreSoReturnItemMapper mapper;

    @Override
    protected PreSoReturnItemMapper getMapper() {
        return mapper;
    }
}
