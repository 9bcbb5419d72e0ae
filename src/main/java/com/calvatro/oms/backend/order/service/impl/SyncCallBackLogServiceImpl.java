/*
 * Stores one callback log entry per call. create builds the record from the order code, route and
 * log text, stamps it with the current time and inserts it through the mapper. The inputs are not
 * checked, so null values reach the insert as they are.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.SyncCallBackLogMapper;
import com.calvatro.oms.backend.order.model.po.SyncCallBackLogPO;
import com.calvatro.oms.backend.order.service.SyncCallBackLogService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SyncCallBackLogServiceImpl implements SyncCallBackLogService {

    @Resource
    private SyncCallBackLogMapper syncCallBackLogMapper;

    @Override
    public void create(String orderCode, String route, String log) {
        SyncCallBackLogPO sycnCallBackLogPO = new SyncCallBackLogPO();
        sycnCallBackLogPO.setOrderCode(orderCode);
        sycnCallBackLogPO.setRoute(route);
        sycnCallBackLogPO.setLog(log);
        // The creation date comes from the server clock at insert time, not from the caller.
        sycnCallBackLogPO.setCreateDate(new Date());
        syncCallBackLogMapper.add(new InsertParam(sycnCallBackLogPO));
    }
}
