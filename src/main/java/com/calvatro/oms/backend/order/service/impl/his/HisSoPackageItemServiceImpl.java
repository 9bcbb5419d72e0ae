/*
 * Runs SoPackageItemServiceImpl's package-item logic against HisSoPackageItemMapper.
 * HisSoItemServiceImpl asks for the HisSoPackageItemService interface that this class implements.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.his.HisSoPackageItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPackageItemService;
import com.calvatro.oms.backend.order.service.impl.SoPackageItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPackageItemServiceImpl extends SoPackageItemServiceImpl implements HisSoPackageItemService {

    @Resource
    private HisSoPackageItemMapper mapper;

    /**
     * The getter keeps the base return type SoPackageItemMapper, so callers reach the His* mapper
     * only through that interface.
     */
    @Override
    public SoPackageItemMapper getMapper(){
        return mapper;
    }

}
