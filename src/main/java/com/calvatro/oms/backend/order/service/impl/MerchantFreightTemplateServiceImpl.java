/*
 * Exposes merchant freight templates through the CRUD operations inherited from OdyEntityService;
 * this class only supplies the injected mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.MerchantFreightTemplateMapper;
import com.calvatro.oms.backend.order.model.po.MerchantFreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.MerchantFreightTemplateVO;
import com.calvatro.oms.backend.order.service.MerchantFreightTemplateService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 商家运费模版信息表Service
 * </p>
 */
@Service
public class MerchantFreightTemplateServiceImpl extends OdyEntityService<MerchantFreightTemplatePO,MerchantFreightTemplateVO,PageQueryArgs,QueryArgs, MerchantFreightTemplateMapper> implements MerchantFreightTemplateService {

    @Resource
    private MerchantFreightTemplateMapper mapper;


    /**
     * The inherited operations reach the database only through the mapper returned here.
     */
    @Override
    public MerchantFreightTemplateMapper getMapper() {
        return mapper;
    }
}
