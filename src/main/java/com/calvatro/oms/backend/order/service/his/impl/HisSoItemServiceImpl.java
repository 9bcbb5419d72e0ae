/*
 * Reuses SoItemServiceImpl and swaps in His collaborators through four overridden accessors: the
 * item mapper, the order mapper, the order service and the package item service. Inherited item
 * logic that reaches orders, packages or item rows through these accessors therefore works on the
 * His data set. Each accessor returns a field injected by @Resource, so a missing bean of that
 * type stops the container from creating this service.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoItemMapper;
import com.calvatro.oms.backend.order.his.mapper.HisSoMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.his.HisSoItemService;
import com.calvatro.oms.backend.order.service.his.HisSoPackageItemService;
import com.calvatro.oms.backend.order.service.his.HisSoService;
import com.calvatro.oms.backend.order.service.impl.SoItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoItemServiceImpl extends SoItemServiceImpl implements HisSoItemService {

    @Resource
    private HisSoItemMapper mapper;

    @Resource
    private HisSoService hisSoService;

    @Resource
    private HisSoMapper hisSoMapper;

    @Resource
    private HisSoPackageItemService hisSoPackageItemService;

    @Override
    public HisSoItemMapper getMapper() {
        return mapper;
    }

    /**
     * HisSoMapper is handed out as SoMapper, which only compiles because it is a SoMapper subtype,
     * so the inherited code can use it unchanged.
     */
    @Override
    protected SoMapper getSoMapper() {
        return hisSoMapper;
    }

    @Override
    protected SoService getSoService() {
        return hisSoService;
    }

    /**
     * Returns the His package item service, whose own getMapper supplies the His package item
     * mapper.
     */
    @Override
    protected SoPackageItemService getSoPackageItemService() {
        return hisSoPackageItemService;
    }
}
