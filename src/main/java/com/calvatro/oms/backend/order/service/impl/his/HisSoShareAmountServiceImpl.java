/*
 * Runs SoShareAmountServiceImpl's share-amount logic against HisSoShareAmountMapper and hands
 * coupon-item work to the His* coupon-item service. HisSoServiceImpl asks for the
 * HisSoShareAmountService interface that this class implements, so the path from orders through
 * share amounts to coupon items uses His* beans.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoShareAmountMapper;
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

    @Override
    public SoShareAmountMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoCouponItemService hisSoCouponItemService;

    /**
     * Returns the HisSoCouponItemService bean, which is the interface HisSoCouponItemServiceImpl
     * implements.
     */
    @Override
    protected SoCouponItemService getSoCouponItemService(){
        return hisSoCouponItemService;
    }

}
