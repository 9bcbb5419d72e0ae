/*
 * Runs the inherited coupon-item logic of SoCouponItemServiceImpl against HisSoCouponItemMapper by
 * overriding getMapper(). Nothing else is changed.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoCouponItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoCouponItemService;
import com.calvatro.oms.backend.order.service.impl.SoCouponItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoCouponItemServiceImpl extends SoCouponItemServiceImpl implements HisSoCouponItemService {

    @Resource
    private HisSoCouponItemMapper mapper;

    /**
     * Dynamic dispatch sends any inherited call to getMapper() here rather than to the base
     * getter.
     */
    @Override
    public HisSoCouponItemMapper getMapper(){
        return mapper;
    }

}
