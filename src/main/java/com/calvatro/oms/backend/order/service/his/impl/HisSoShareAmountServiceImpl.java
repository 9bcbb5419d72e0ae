/*
 * Share-amount service that keeps the logic of SoShareAmountServiceImpl but returns
 * HisSoShareAmountMapper as its mapper and HisSoCouponItemService as its coupon-item service, so
 * inherited code using these getters works on the His variants.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoShareAmountMapper;
import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.his.HisSoCouponItemService;
import com.calvatro.oms.backend.order.service.his.HisSoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.SoShareAmountServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoShareAmountServiceImpl extends SoShareAmountServiceImpl implements HisSoShareAmountService {

    @Resource
    private HisSoShareAmountMapper mapper;

    @Resource
    private HisSoCouponItemService hisSoCouponItemService;

    @Override
    public SoShareAmountMapper getMapper() {
        return mapper;
    }

    /**
     * Returns the His coupon-item service, which must be a SoCouponItemService subtype for this
     * override to compile.
     */
    @Override
    protected SoCouponItemService getSoCouponItemService(){
        return hisSoCouponItemService;
    }

}
