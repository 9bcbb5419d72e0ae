/*
 * Declares the service for `SoPrescriptionProgressPO` records with `SoPrescriptionProgressVO`
 * views. It adds no methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;
import com.calvatro.oms.backend.order.model.vo.SoPrescriptionProgressVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPrescriptionProgressService extends IBaseService<Long, SoPrescriptionProgressPO, IEntity, SoPrescriptionProgressVO, PageQueryArgs, QueryArgs> {
}
