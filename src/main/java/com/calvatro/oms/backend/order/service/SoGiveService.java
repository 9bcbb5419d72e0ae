/*
 * Declares the service for `SoGivePO` records with `SoGiveVO` views. It adds no methods of its
 * own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.vo.SoGiveVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoGiveService extends IBaseService<Long, SoGivePO, IEntity, SoGiveVO, PageQueryArgs, QueryArgs> {
}
