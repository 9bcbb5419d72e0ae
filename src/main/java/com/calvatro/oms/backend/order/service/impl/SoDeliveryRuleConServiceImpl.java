/*
 * Delivery rule service that passes all data work to the OdyEntityService base. It provides only
 * the SoDeliveryRuleConMapper that the base obtains through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoDeliveryRuleConMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryRuleConVO;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoDeliveryRuleConServiceImpl extends OdyEntityService<SoDeliveryRuleConPO, SoDeliveryRuleConVO, PageQueryArgs, QueryArgs, SoDeliveryRuleConMapper>  implements SoDeliveryRuleConService {

    /**
     * Set by Spring field injection after construction, so getMapper returns null until wiring has
     * completed.
     */
    @Resource
    private SoDeliveryRuleConMapper mapper;

    /**
     * Kept protected, unlike the public getMapper in the sibling services, so code outside the
     * class hierarchy and this package cannot get the mapper from this service.
     */
    @Override
    protected SoDeliveryRuleConMapper getMapper() {
        return mapper;
    }
}
