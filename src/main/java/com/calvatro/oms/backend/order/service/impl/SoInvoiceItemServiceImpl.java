/*
 * Binds the invoice item PO, VO and query types to the generic OdyEntityService, inheriting all
 * persistence and query logic; this class only supplies the injected mapper. It is marked
 * @Primary, so Spring chooses this bean when several candidates match an injection point of a
 * shared type.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoInvoiceItemMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoiceItemPO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceItemVO;
import com.calvatro.oms.backend.order.service.SoInvoiceItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 发票商品信息 服务实现类
 * </p>
 *
 */
@Service
@Primary
public class SoInvoiceItemServiceImpl extends OdyEntityService<SoInvoiceItemPO, SoInvoiceItemVO,
        PageQueryArgs, QueryArgs, SoInvoiceItemMapper> implements SoInvoiceItemService {

    @Resource
    private SoInvoiceItemMapper mapper;

    @Override
    public SoInvoiceItemMapper getMapper() {
        return this.mapper;
    }

}
