/*
 * Extends the generic base service for DistributionModeItemPO keyed by Long, adding one paged
 * like-search that returns DistributionModeItemVO pages.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DistributionModeItemService extends IBaseService<Long, DistributionModeItemPO, IEntity, DistributionModeItemVO, PageQueryArgs, QueryArgs> {

    PageVO<DistributionModeItemVO> getListPageWithLikeDistributionMode(PageQueryArgs args);
}
