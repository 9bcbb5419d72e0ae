/*
 * Coupon service that relies entirely on the OdyEntityService base for its operations and supplies
 * only the SoCouponMapper the base uses for database access.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.oms.backend.order.service.SoCouponService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Primary makes Spring choose this bean when several beans fit an injection point of the same
 * type.
 */
@Primary
@Service
public class SoCouponServiceImpl extends OdyEntityService<SoCouponPO, SoCouponVO, PageQueryArgs, QueryArgs, SoCouponMapper> implements SoCouponService {

    @Resource
    private SoCouponMapper mapper;

    @Override
    public SoCouponMapper getMapper() {
        return mapper;
    }
}
