/*
 * Service for purchase-member free-pick records whose entity operations come from OdyEntityService
 * with the matching PO, VO and query argument types. The class only supplies the injected
 * PurchaseMemberFreePickMapper through its getMapper override.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.PurchaseMemberFreePickMapper;
import com.calvatro.oms.backend.order.model.po.PurchaseMemberFreePickPO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberFreePickVO;
import com.calvatro.oms.backend.order.service.PurchaseMemberFreePickService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * (PurchaseMemberFreePick)表服务实现类
 *
 */
@Service
public class PurchaseMemberFreePickServiceImpl extends OdyEntityService<PurchaseMemberFreePickPO, PurchaseMemberFreePickVO, PageQueryArgs, QueryArgs, PurchaseMemberFreePickMapper> implements PurchaseMemberFreePickService {
	@Resource
    private PurchaseMemberFreePickMapper mapper;

    @Override
    protected PurchaseMemberFreePickMapper getMapper() {
        return mapper;
    }
}
