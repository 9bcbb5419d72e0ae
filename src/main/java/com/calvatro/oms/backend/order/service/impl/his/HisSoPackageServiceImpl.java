/*
 * Reuses SoPackageServiceImpl, but five overridden getters swap each collaborator for a His* one.
 * These are its own mapper, the order service, a package service, the item mapper and the
 * package-item mapper. Items and package items are reached as mappers rather than services, so
 * inherited code using those getters works at the mapper level.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoPackageMapper;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.his.HisSoPackageService;
import com.calvatro.oms.backend.order.service.his.HisSoService;
import com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPackageServiceImpl extends SoPackageServiceImpl implements HisSoPackageService {

    @Resource
    private HisSoPackageMapper mapper;

    @Override
    public SoPackageMapper getMapper(){
        return mapper;
    }

    /**
     * This class implements HisSoPackageService itself, so Spring fills this field with a bean of
     * its own service type, which can be this very bean. Inherited code that calls
     * getSoPackageService() then goes through the Spring-managed instance, including any proxy
     * around it, rather than through this.
     */
    @Resource
    private HisSoPackageService hisSoPackageService;

    @Override
    protected SoPackageService getSoPackageService(){
        return hisSoPackageService;
    }

    @Resource
    private HisSoService hisSoService;

    @Override
    protected SoService getSoService(){
        return hisSoService;
    }

    @Resource
    private HisSoItemMapper hisSoItemMapper;

    @Override
    protected SoItemMapper getSoItemMapper(){
        return hisSoItemMapper;
    }

    @Resource
    private HisSoPackageItemMapper hisSoPackageItemMapper;

    @Override
    protected SoPackageItemMapper getSoPackageItemMapper(){
        return hisSoPackageItemMapper;
    }

}
