/*
 * Writes one platform callback log record: addWithTx wraps the PO in an InsertParam and hands it
 * to the mapper's add, returning nothing.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.PopCallBackLogMapper;
import com.calvatro.oms.backend.order.model.po.PopCallBackLogPO;
import com.calvatro.oms.backend.order.service.PopCallBackLogService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PopCallBackLogServiceImpl implements PopCallBackLogService {

    @Resource
    private PopCallBackLogMapper mapper;

    @Override
    public void addWithTx(PopCallBackLogPO po) {
        mapper.add(new InsertParam(po));
    }
}
