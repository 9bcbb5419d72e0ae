package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.OrderFlowLogMapper;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The PO doubles as the view type, so reads return OrderFlowLogPO objects.
 */
@Service
public class OrderFlowLogServiceImpl extends OdyEntityService<OrderFlowLogPO, OrderFlowLogPO, PageQueryArgs, QueryArgs, OrderFlowLogMapper> implements OrderFlowLogService {

    @Resource
    private OrderFlowLogMapper mapper;

    @Override
    public OrderFlowLogMapper getMapper() {
        return mapper;
    }
}
