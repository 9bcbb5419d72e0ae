/*
 * Provides the generic entity operations of OdyEntityService for after-sales return pictures. It
 * adds only the injected mapper, which the inherited methods reach through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoReturnPicMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnPicPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnPicVO;
import com.calvatro.oms.backend.order.service.SoReturnPicService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 售后单图片信息 Service实现
 */
@Service
public class SoReturnPicServiceImpl
		extends
		OdyEntityService<SoReturnPicPO, SoReturnPicVO, PageQueryArgs, QueryArgs, SoReturnPicMapper>
		implements SoReturnPicService {
	
	@Resource
    private SoReturnPicMapper mapper;

    @Override
    public SoReturnPicMapper getMapper() {
        return mapper;
    }
}
