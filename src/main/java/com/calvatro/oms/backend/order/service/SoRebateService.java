/*
 * Declares the service for `SoRebatePO` records with `SoRebateVO` views. It adds no methods of its
 * own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoRebatePO;
import com.calvatro.oms.backend.order.model.vo.SoRebateVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoRebateService extends IBaseService<Long, SoRebatePO, IEntity, SoRebateVO, PageQueryArgs, QueryArgs> {
}
