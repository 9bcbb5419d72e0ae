/*
 * Declares the service for `SoPromotionDetailPO` records with `SoPromotionDetailVO` views. It adds
 * no methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPromotionDetailPO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionDetailVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPromotionDetailService extends IBaseService<Long, SoPromotionDetailPO, IEntity, SoPromotionDetailVO, PageQueryArgs, QueryArgs> {
}
