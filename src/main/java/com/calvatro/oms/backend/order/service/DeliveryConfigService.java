/*
 * Generic base service over DeliveryConfigPO keyed by Long. It adds no operations of its own, so
 * all behaviour comes from the base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DeliveryConfigPO;
import com.calvatro.oms.backend.order.model.vo.DeliveryConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DeliveryConfigService extends IBaseService<Long, DeliveryConfigPO, IEntity, DeliveryConfigVO, PageQueryArgs, QueryArgs> {
}
