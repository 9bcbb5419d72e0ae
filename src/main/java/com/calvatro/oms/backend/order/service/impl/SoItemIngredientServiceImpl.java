/*
 * Binds the order item sub-ingredient PO, VO and query types to the generic OdyEntityService,
 * inheriting all persistence and query operations. Its only logic of its own is supplying the
 * injected mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemIngredientMapper;
import com.calvatro.oms.backend.order.model.po.SoItemIngredientPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单详情出子料明细表 服务实现类
 * </p>
 *
 */
@Service
public class SoItemIngredientServiceImpl extends OdyEntityService<SoItemIngredientPO, SoItemIngredientVO,
        PageQueryArgs, QueryArgs, SoItemIngredientMapper> implements SoItemIngredientService {

    /**
     * Injected by Spring; getMapper exposes it publicly, so other beans can run mapper queries
     * directly.
     */
    @Resource
    private SoItemIngredientMapper mapper;

    @Override
    public SoItemIngredientMapper getMapper() {
        return this.mapper;
    }

}
