/*
 * Service for PreSoItem records whose create, read and query operations come from
 * OdyEntityService, typed with the PO, VO and query argument classes. The only code here overrides
 * getMapper to return the injected PreSoItemMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.vo.PreSoItemVO;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * (PreSoItem)表服务实现类
 *
 */
@Service
public class PreSoItemServiceImpl extends OdyEntityService<PreSoItemPO, PreSoItemVO, PageQueryArgs, QueryArgs,PreSoItemMapper> implements PreSoItemService {
	@Resource
    private PreSoItemMapper mapper;

    @Override
    public PreSoItemMapper getMapper() {
        return mapper;
    }
}
