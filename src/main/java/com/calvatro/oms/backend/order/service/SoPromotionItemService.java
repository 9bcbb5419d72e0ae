/*
 * Declares the service for `SoPromotionItemPO` records with `SoPromotionItemVO` views. It adds no
 * methods of its own, so every operation comes from the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPromotionItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPromotionItemService extends IBaseService<Long, SoPromotionItemPO, IEntity, SoPromotionItemVO, PageQueryArgs, QueryArgs> {
}
