/*
 * Sales order service that keeps all logic inherited from SoServiceImpl but overrides eight
 * collaborator getters to return the His-prefixed mapper or service. Any inherited code that
 * reaches its mapper, pay-flow, share-amount, item, return, package or coupon collaborators
 * through these overridable getters therefore reads and writes through the His variants. No
 * behaviour of its own is added: the class only rewires dependencies, each injected by Spring
 * through @Resource.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoCouponItemMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoCouponMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.his.HisSoItemService;
import com.calvatro.oms.backend.order.service.his.HisSoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.his.HisSoReturnService;
import com.calvatro.oms.backend.order.service.his.HisSoService;
import com.calvatro.oms.backend.order.service.his.HisSoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.SoServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoServiceImpl extends SoServiceImpl implements HisSoService {
    /**
     * Kept under its own HisSoMapper type so getMapper can return it without a cast.
     */
    @Resource
    protected HisSoMapper mapper;

    @Resource
    private HisSoOrderpayFllowService hisSoOrderpayFllowService;

    @Resource
    private HisSoShareAmountService hisSoShareAmountService ;
    @Resource
    private HisSoItemService hisSoItemService;
    @Resource
    private HisSoReturnService hisSoReturnService;
    @Resource
    private HisSoPackageMapper hisSoPackageMapper;
    @Resource
    private HisSoCouponItemMapper hisSoCouponItemMapper;
    @Resource
    private HisSoCouponMapper hisSoCouponMapper;

    /**
     * Covariant return: callers typed as this class get HisSoMapper directly, with no downcast.
     */
    @Override
    public HisSoMapper getMapper() {
        return mapper;
    }

    @Override
    protected SoOrderpayFllowService getSoOrderpayFllowService() {
        return hisSoOrderpayFllowService;
    }

    @Override
    protected SoShareAmountService getSoShareAmountService() {
        return hisSoShareAmountService;
    }

    @Override
    protected SoItemService getSoItemService() {
        return hisSoItemService;
    }

    @Override
    protected SoReturnService getSoReturnService() {
        return hisSoReturnService;
    }

    /**
     * These mapper getters return His mappers in place of the base ones, which compiles only
     * because each His mapper type is assignable to the base mapper type declared as the return
     * type.
     */
    @Override
    protected SoPackageMapper getSoPackageMapper() {
        return hisSoPackageMapper;
    }

    @Override
    protected SoCouponItemMapper getSoCouponItemMapper(){
        return hisSoCouponItemMapper;
    }

    @Override
    protected SoCouponMapper getSoCouponMapper(){
        return hisSoCouponMapper;
    }

}
