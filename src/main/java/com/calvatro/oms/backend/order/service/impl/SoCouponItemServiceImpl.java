/*
 * Coupon item service that adds no logic of its own. The OdyEntityService base does all the work
 * through the mapper returned by getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponItemVO;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Primary makes Spring inject this bean when more than one candidate matches the requested type.
 */
@Primary
@Service
public class SoCouponItemServiceImpl extends OdyEntityService<SoCouponItemPO, SoCouponItemVO, PageQueryArgs, QueryArgs, SoCouponItemMapper> implements SoCouponItemService {

    @Resource
    private SoCouponItemMapper mapper;

    @Override
    public SoCouponItemMapper getMapper() {
        return mapper;
    }
}
