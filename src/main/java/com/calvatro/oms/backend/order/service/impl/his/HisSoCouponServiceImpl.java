/*
 * Reuses SoCouponServiceImpl unchanged except for its mapper, which the overridden getter swaps
 * for HisSoCouponMapper.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoCouponMapper;
import com.calvatro.oms.backend.order.service.his.HisSoCouponService;
import com.calvatro.oms.backend.order.service.impl.SoCouponServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoCouponServiceImpl extends SoCouponServiceImpl implements HisSoCouponService {

    @Resource
    private HisSoCouponMapper mapper;

    @Override
    public HisSoCouponMapper getMapper(){
        return mapper;
    }

}
