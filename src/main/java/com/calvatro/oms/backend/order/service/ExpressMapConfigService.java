/*
 * Generic base service over ExpressMapConfigPO keyed by Long, with no methods of its own; all
 * operations come from IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.ExpressMapConfigPO;
import com.calvatro.oms.backend.order.model.vo.ExpressMapConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface ExpressMapConfigService extends IBaseService<Long, ExpressMapConfigPO, IEntity, ExpressMapConfigVO, PageQueryArgs, QueryArgs> {
}
