/*
 * Writes one order sync log record: addWithTx wraps the given PO in an InsertParam and passes it
 * to the mapper's add, with no checks and no return value.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.OrderSyncLogMapper;
import com.calvatro.oms.backend.order.model.po.OrderSyncLogPO;
import com.calvatro.oms.backend.order.service.OrderSyncLogService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrderSyncLogServiceImpl implements OrderSyncLogService {

    @Resource
    private OrderSyncLogMapper mapper;

    @Override
    public void addWithTx(OrderSyncLogPO po) {
        mapper.add(new InsertParam(po));
    }
}
