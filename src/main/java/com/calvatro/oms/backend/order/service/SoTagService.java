/*
 * Declares the service for SoTagPO records, viewed as SoTagVO. It adds no members of its own, so
 * every operation comes from IBaseService.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoTagPO;
import com.calvatro.oms.backend.order.model.vo.SoTagVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoTagService extends IBaseService<Long, SoTagPO, IEntity, SoTagVO, PageQueryArgs, QueryArgs> {
}
