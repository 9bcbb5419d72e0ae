/*
 * Reuses SoCouponServiceImpl whole and changes only getMapper, which returns the injected
 * HisSoCouponMapper. Inherited logic that goes through that accessor therefore uses the His coupon
 * mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoCouponMapper;
import com.calvatro.oms.backend.order.service.his.HisSoCouponService;
import com.calvatro.oms.backend.order.service.impl.SoCouponServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoCouponServiceImpl extends SoCouponServiceImpl implements HisSoCouponService {
    @Resource
    private HisSoCouponMapper mapper;

    @Override
    public HisSoCouponMapper getMapper() {
        return mapper;
    }
}
