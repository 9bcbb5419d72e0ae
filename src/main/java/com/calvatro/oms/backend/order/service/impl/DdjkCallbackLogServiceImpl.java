/*
 * Persists Ddjk callback log entries by passing each DdjkCallbackLogPo straight to the mapper's
 * insert, with no checks or changes in between.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DdjkCallbackLogMapper;
import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;
import com.calvatro.oms.backend.order.service.DdjkCallbackLogService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DdjkCallbackLogServiceImpl implements DdjkCallbackLogService {

    @Resource
    DdjkCallbackLogMapper ddjkCallbackLogMapper;

    @Override
    public void create(DdjkCallbackLogPo ddjkCallbackLogPo) {
        ddjkCallbackLogMapper.insert(ddjkCallbackLogPo);
    }
}
