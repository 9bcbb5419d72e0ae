/*
 * Binds the generic OdyEntityService, typed for package item reissue records, to its injected
 * mapper and adds no behaviour beyond supplying that mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoPackageItemReissueMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageItemReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemReissueVO;
import com.calvatro.oms.backend.order.service.SoPackageItemReissueService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoPackageItemReissueServiceImpl extends OdyEntityService<SoPackageItemReissuePO, SoPackageItemReissueVO, PageQueryArgs, QueryArgs, SoPackageItemReissueMapper> implements SoPackageItemReissueService {

    @Resource
    private SoPackageItemReissueMapper mapper;

    /**
     * Hands the base class the injected mapper; unlike several sibling services that keep this
     * override protected, it is public here.
     */
    @Override
    public SoPackageItemReissueMapper getMapper() {
        return mapper;
    }
}
