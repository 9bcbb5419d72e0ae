/*
 * Extends the generic base service for DictCodePO with a refresh from a DictCodeVO and a paged
 * like-search.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.DictCodePO;
import com.calvatro.oms.backend.order.model.vo.DictCodeVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface DictCodeService extends IBaseService<Long, DictCodePO, IEntity, DictCodeVO, PageQueryArgs, QueryArgs> {

    void refreshDictCode(DictCodeVO dictCodeVO);

    /**
     * Returns a PageVO of DictCodeVO built from PageQueryArgs.
     */
    PageVO<DictCodeVO> listPageWithLike(PageQueryArgs args);
}
