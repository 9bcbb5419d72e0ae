/*
 * Declares the service for `SoExtendPO` records with `SoExtendVO` views. It adds no methods of its
 * own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.vo.SoExtendVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoExtendService extends IBaseService<Long, SoExtendPO, IEntity, SoExtendVO, PageQueryArgs, QueryArgs> {
}
