/*
 * Reuses SoCouponItemServiceImpl whole and changes only which mapper getMapper hands out. It
 * returns the injected HisSoCouponItemMapper, so inherited logic that reaches data through
 * getMapper works against that mapper.
 */
package com.calvatro.oms.backend.order.service.his.impl;

import com.calvatro.oms.backend.order.his.mapper.HisSoCouponItemMapper;
import com.calvatro.oms.backend.order.service.his.HisSoCouponItemService;
import com.calvatro.oms.backend.order.service.impl.SoCouponItemServiceImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HisSoCouponItemServiceImpl extends SoCouponItemServiceImpl implements HisSoCouponItemService {
    @Resource
    private HisSoCouponItemMapper mapper;

    @Override
    public HisSoCouponItemMapper getMapper() {
        return mapper;
    }
}
