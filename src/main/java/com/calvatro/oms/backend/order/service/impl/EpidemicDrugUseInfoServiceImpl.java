/*
 * Persistence service for epidemic drug order use-info rows. Its only added code is the mapper
 * hook that OdyEntityService needs. All reads and writes come from the generic base class.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.EpidemicDrugUseInfoMapper;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugUseInfoVO;
import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
* @desc   疫情药品商家订单使用信息实现类
**/
@Service
public class EpidemicDrugUseInfoServiceImpl extends OdyEntityService<EpidemicDrugUseInfoPO, EpidemicDrugUseInfoVO, PageQueryArgs, QueryArgs, EpidemicDrugUseInfoMapper> implements EpidemicDrugUseInfoService{

    @Resource
    private EpidemicDrugUseInfoMapper mapper;

    /**
     * Supplies the injected mapper to the inherited base-class operations.
     */
    @Override
    protected EpidemicDrugUseInfoMapper getMapper() {
        return this.mapper;
    }

}
