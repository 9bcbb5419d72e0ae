/*
 * Declares the service for `SoPresellPO` records with `SoPresellVO` views. It adds no methods of
 * its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPresellPO;
import com.calvatro.oms.backend.order.model.vo.SoPresellVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPresellService extends IBaseService<Long, SoPresellPO, IEntity, SoPresellVO, PageQueryArgs, QueryArgs> {
}
