/*
 * Persistence service for epidemic drug order item rows. It plugs its injected mapper into the
 * generic OdyEntityService for standard CRUD. It also adds one custom query that lists the records
 * used for batch number handling, which EpidemicDrugBatchNoNotifyServiceImpl consumes.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.EpidemicDrugUseInfoItemMapper;
import com.calvatro.oms.backend.order.model.dto.EpidemicDrugBatchNoDTO;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoItemPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugUseInfoItemVO;
import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
* @desc   疫情药品商家订单使用信息明细实现类
**/
@Service
public class EpidemicDrugUseInfoItemServiceImpl extends OdyEntityService<EpidemicDrugUseInfoItemPO, EpidemicDrugUseInfoItemVO, PageQueryArgs, QueryArgs, EpidemicDrugUseInfoItemMapper> implements EpidemicDrugUseInfoItemService{

    @Resource
    private EpidemicDrugUseInfoItemMapper mapper;

    /**
     * Hook through which the inherited CRUD methods reach this entity's mapper.
     */
    @Override
    protected EpidemicDrugUseInfoItemMapper getMapper() {
        return this.mapper;
    }

    /**
     * Delegates straight to the mapper's custom query; the selection rules live in the mapper.
     */
    @Override
    public List<EpidemicDrugBatchNoDTO> listEpidemicDrugBatchNo(){
        return this.mapper.listEpidemicDrugBatchNo();
    }
}
