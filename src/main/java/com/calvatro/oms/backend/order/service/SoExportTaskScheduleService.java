/*
 * Declares the service for export task schedule records and adds one paged listing, `listForPage`,
 * to the generic base service.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.vo.SoExportTaskScheduleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

/**
 * Sibling services pair their own PO and VO types with these same `PageQueryArgs` and `QueryArgs`
 * types.
 */
public interface SoExportTaskScheduleService extends IBaseService<Long, SoExportTaskSchedulePO, IEntity, SoExportTaskScheduleVO, PageQueryArgs, QueryArgs> {

    /**
     * The current user's tasks (all tasks outside a signed-in request), newest first.
     */
    PageVO<SoExportTaskScheduleVO> listForPage(PageQueryArgs args);
}
