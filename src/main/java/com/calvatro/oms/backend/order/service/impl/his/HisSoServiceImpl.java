/*
 * Wires the inherited SoServiceImpl logic to His* collaborators through eight overridden getters.
 * They cover its own mapper, the pay-flow, share-amount, item and return services, and the
 * package, coupon-item and coupon mappers. Inherited code that goes through these getters uses
 * His* beans only. HisSoItemServiceImpl and HisSoPackageServiceImpl each ask for HisSoService in
 * turn, so these beans form a mutual graph filled through @Resource field injection.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoCouponMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoPackageMapper;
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
     * It is protected, so subclasses can reach HisSoMapper directly, and the getter below also
     * returns it as HisSoMapper.
     */
    @Resource
    protected HisSoMapper mapper;

    @Override
    public HisSoMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoOrderpayFllowService hisSoOrderpayFllowService;

    @Override
    protected SoOrderpayFllowService getSoOrderpayFllowService(){
        return hisSoOrderpayFllowService;
    }

    @Resource
    private HisSoShareAmountService hisSoShareAmountService;

    @Override
    protected SoShareAmountService getSoShareAmountService(){
        return hisSoShareAmountService;
    }

    /**
     * HisSoItemServiceImpl takes a HisSoService in return, so the two beans reference each other
     * through field injection.
     */
    @Resource
    private HisSoItemService hisSoItemService;

    @Override
    protected SoItemService getSoItemService(){
        return hisSoItemService;
    }

    /**
     * HisSoInvoiceServiceImpl asks for the same HisSoReturnService interface, so orders and
     * invoices reach returns through one His* service type.
     */
    @Resource
    private HisSoReturnService hisSoReturnService;

    @Override
    protected SoReturnService getSoReturnService(){
        return hisSoReturnService;
    }

    /**
     * The package, coupon-item and coupon parts are supplied as mappers rather than services, so
     * inherited code using them works at the mapper level.
     */
    @Resource
    private HisSoPackageMapper hisSoPackageMapper;

    @Override
    protected SoPackageMapper getSoPackageMapper(){
        return hisSoPackageMapper;
    }

    @Resource
    private HisSoCouponItemMapper hisSoCouponItemMapper;

    @Override
    protected SoCouponItemMapper getSoCouponItemMapper(){
        return hisSoCouponItemMapper;
    }

    @Resource
    private HisSoCouponMapper hisSoCouponMapper;

    @Override
    protected SoCouponMapper getSoCouponMapper(){
        return hisSoCouponMapper;
    }

}
