/*
 * Reuses SoPackageItemServiceImpl and changes only getMapper, which returns the injected
 * HisSoPackageItemMapper. That mapper is handed out under the SoPackageItemMapper type, so callers
 * receive it through the base mapper interface.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPackageItemService;
import com.calvatro.oms.backend.order.service.impl.SoPackageItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPackageItemServiceImpl extends SoPackageItemServiceImpl implements HisSoPackageItemService {
    @Resource
    private HisSoPackageItemMapper mapper;

    @Override
    public SoPackageItemMapper getMapper() {
        return mapper;
    }
}
