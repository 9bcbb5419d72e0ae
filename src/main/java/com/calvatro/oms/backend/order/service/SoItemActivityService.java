/*
 * Declares the service for `SoItemActivityPO` records with `SoItemActivityVO` views. It adds no
 * methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemActivityPO;
import com.calvatro.oms.backend.order.model.vo.SoItemActivityVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoItemActivityService extends IBaseService<Long, SoItemActivityPO, IEntity, SoItemActivityVO, PageQueryArgs, QueryArgs> {
}
