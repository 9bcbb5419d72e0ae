/*
 * Reuses SoPackageServiceImpl and overrides five accessors so that inherited package logic gets
 * His collaborators. These are the package, item and package item mappers, the order service, and
 * a HisSoPackageService bean. That last field has the same service type this class implements, so
 * the container may wire this class's own bean into it. Calls the inherited code makes through
 * getSoPackageService then go through that injected bean rather than through this.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoItemMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoPackageItemMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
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

    /**
     * This field is injected like the others, so the same HisSoPackageService bean must be
     * available when this service is created.
     */
    @Resource
    private HisSoPackageService hisSoPackageService;

    @Resource
    private HisSoService hisSoService;

    @Resource
    private HisSoItemMapper hisSoItemMapper;

    @Resource
    private HisSoPackageItemMapper hisSoPackageItemMapper;

    @Override
    public SoPackageMapper getMapper() {
        return mapper;
    }

    /**
     * Returns the injected HisSoPackageService bean, which may be this class's own bean, instead
     * of this.
     */
    @Override
    protected SoPackageService getSoPackageService() {
        return hisSoPackageService;
    }

    @Override
    protected SoService getSoService() {
        return hisSoService;
    }

    /**
     * The His item mapper is handed out as SoItemMapper, so the inherited code uses it unchanged.
     */
    @Override
    protected SoItemMapper getSoItemMapper() {
        return hisSoItemMapper;
    }

    @Override
    protected SoPackageItemMapper getSoPackageItemMapper() {
        return hisSoPackageItemMapper;
    }
}
