/*
 * Runs SoPrescriptionProgressServiceImpl's logic on HisSoPrescriptionProgressMapper by overriding
 * getMapper(). All other behaviour is inherited as is.
 */
package com.calvatro.oms.backend.order.service.impl.his;

import com.calvatro.oms.backend.order.mapper.his.HisSoPrescriptionProgressMapper;
import com.calvatro.oms.backend.order.service.his.HisSoPrescriptionProgressService;
import com.calvatro.oms.backend.order.service.impl.SoPrescriptionProgressServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoPrescriptionProgressServiceImpl extends SoPrescriptionProgressServiceImpl implements HisSoPrescriptionProgressService {

    @Resource
    private HisSoPrescriptionProgressMapper mapper;

    /**
     * Returns the His* type itself, so callers that hold this class can use any methods
     * HisSoPrescriptionProgressMapper adds without a cast.
     */
    @Override
    public HisSoPrescriptionProgressMapper getMapper(){
        return mapper;
    }

}
