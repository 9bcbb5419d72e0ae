/*
 * Extends the generic base service for DoItemPO keyed by Long, adding a paged listing.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DoItemService extends IBaseService<Long, DoItemPO, IEntity, DoItemVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes PageQueryArgs and returns a PageVO of DoItemVO.
     */
    PageVO<DoItemVO> listForPage(PageQueryArgs args);
}
