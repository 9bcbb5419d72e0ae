/*
 * Reads stock-out rows of order items through the generic entity service, with one query by order
 * code.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemStockOutMapper;
import com.calvatro.oms.backend.order.model.po.SoItemStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import com.calvatro.oms.backend.order.service.SoItemStockOutService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoItemStockOutServiceImpl extends OdyEntityService<SoItemStockOutPO, SoItemStockOutVO, PageQueryArgs, QueryArgs, SoItemStockOutMapper> implements SoItemStockOutService {

    @Resource
    private SoItemStockOutMapper mapper;

    @Override
    public SoItemStockOutMapper getMapper() {
        return mapper;
    }

    @Override
    public List<SoItemStockOutVO> querySoItemStockList(Long orderCode) {
        return mapper.quertySoItemStockList(Collections.singleton(String.valueOf(orderCode)));
    }
}
