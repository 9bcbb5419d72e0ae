/*
 * Extends the generic base service for EpidemicDrugUseInfoItemPO keyed by Long, adding one listing
 * that takes no arguments.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.EpidemicDrugBatchNoDTO;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoItemPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugUseInfoItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface EpidemicDrugUseInfoItemService extends IBaseService<Long, EpidemicDrugUseInfoItemPO, IEntity, EpidemicDrugUseInfoItemVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns EpidemicDrugBatchNoDTO entries rather than the service's own VO type.
     */
    List<EpidemicDrugBatchNoDTO> listEpidemicDrugBatchNo();
}
