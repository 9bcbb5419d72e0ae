/*
 * Declares the service for SoReturnOperationLogPO records, keyed by Long, with
 * SoReturnOperationLogVO as the view type. It inherits every generic operation from IBaseService
 * and adds one paged listing.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoReturnOperationLogPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnOperationLogVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoReturnOperationLogService extends IBaseService<Long, SoReturnOperationLogPO, IEntity, SoReturnOperationLogVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes paging and filter input as PageQueryArgs and returns one page of view objects wrapped
     * in PageVO, not a plain list.
     */
    PageVO<SoReturnOperationLogVO> listSoReturnOperationLogPage(PageQueryArgs args);
}
