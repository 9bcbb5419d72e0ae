/*
 * Binds the item activity PO, VO and query types to the generic OdyEntityService, so every
 * operation is inherited. This class only hands the base class its mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemActivityMapper;
import com.calvatro.oms.backend.order.model.po.SoItemActivityPO;
import com.calvatro.oms.backend.order.model.vo.SoItemActivityVO;
import com.calvatro.oms.backend.order.service.SoItemActivityService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 商品明细活动信息 服务实现类
 * </p>
 *
 */
@Service
public class SoItemActivityServiceImpl extends OdyEntityService<SoItemActivityPO, SoItemActivityVO,
        PageQueryArgs, QueryArgs, SoItemActivityMapper> implements SoItemActivityService {

    @Resource
    private SoItemActivityMapper mapper;

    /**
     * Declared public, so callers outside the class hierarchy can also reach the mapper directly.
     */
    @Override
    public SoItemActivityMapper getMapper() {
        return this.mapper;
    }

}
