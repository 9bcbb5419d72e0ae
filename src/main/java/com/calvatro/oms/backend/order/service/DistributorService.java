/*
 * Generic base service over DistributorPO keyed by Long. It declares no extra methods, so
 * everything it offers is inherited from IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DistributorPO;
import com.calvatro.oms.backend.order.model.vo.DistributorVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DistributorService extends IBaseService<Long, DistributorPO, IEntity, DistributorVO, PageQueryArgs, QueryArgs> {
}
