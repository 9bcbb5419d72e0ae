/*
 * Binds IBaseService to order flow logs, with OrderFlowLogPO filling both the entity and the view
 * slot and IEntity in the DTO slot; it adds no methods.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface OrderFlowLogService extends IBaseService<Long, OrderFlowLogPO, IEntity, OrderFlowLogPO, PageQueryArgs, QueryArgs> {
}
