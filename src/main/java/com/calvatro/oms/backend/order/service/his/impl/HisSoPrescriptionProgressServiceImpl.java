/*
 * Reuses SoPrescriptionProgressServiceImpl whole and changes only getMapper, which returns the
 * injected HisSoPrescriptionProgressMapper. Inherited logic that reaches data through that
 * accessor therefore uses the His mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoPrescriptionProgressMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPrescriptionProgressService;
import com.calvatro.oms.backend.order.service.impl.SoPrescriptionProgressServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPrescriptionProgressServiceImpl extends SoPrescriptionProgressServiceImpl implements HisSoPrescriptionProgressService {
    @Resource
    private HisSoPrescriptionProgressMapper mapper;

    @Override
    public HisSoPrescriptionProgressMapper getMapper() {
        return mapper;
    }
}
