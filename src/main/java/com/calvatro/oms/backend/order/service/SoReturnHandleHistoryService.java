/*
 * Declares the service for `SoReturnHandleHistoryPO` records with `SoReturnHandleHistoryVO` views.
 * It adds no methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnHandleHistoryVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoReturnHandleHistoryService extends IBaseService<Long, SoReturnHandleHistoryPO, IEntity, SoReturnHandleHistoryVO, PageQueryArgs, QueryArgs> {
}
