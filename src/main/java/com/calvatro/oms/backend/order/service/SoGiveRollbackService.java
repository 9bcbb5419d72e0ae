/*
 * Declares the service for `SoGiveRollbackPO` records. It adds no methods beyond those of the
 * generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

/**
 * `SoGiveRollbackPO` fills both the entity and the view type argument, where sibling services pair
 * a PO with a separate VO.
 */
public interface SoGiveRollbackService extends IBaseService<Long, SoGiveRollbackPO, IEntity, SoGiveRollbackPO, PageQueryArgs, QueryArgs> {
}
