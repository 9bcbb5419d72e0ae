/*
 * Keeps SoItemServiceImpl's item logic but rewires three getters: its mapper, its order service
 * and its package-item service now point to the His* beans. Inherited code that calls through
 * these getters works with His* collaborators.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoItemMapper;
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

    @Override
    public HisSoItemMapper getMapper(){
        return mapper;
    }

    @Resource
    private HisSoService hisSoService;

    @Override
    protected SoService getSoService(){
        return hisSoService;
    }

    @Resource
    private HisSoPackageItemService hisSoPackageItemService;

    /**
     * This points at the HisSoPackageItemService interface, which HisSoPackageItemServiceImpl
     * implements.
     */
    @Override
    protected SoPackageItemService getSoPackageItemService(){
        return hisSoPackageItemService;
    }

}
