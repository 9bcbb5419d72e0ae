/*
 * Generic base service over EpidemicDrugUseInfoPO keyed by Long. It declares nothing of its own,
 * so all of its operations are inherited from IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugUseInfoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface EpidemicDrugUseInfoService extends IBaseService<Long, EpidemicDrugUseInfoPO, IEntity, EpidemicDrugUseInfoVO, PageQueryArgs, QueryArgs> {
}
