package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoSoErrorVo;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.util.flow.FlowContext;
import java.util.List;
import java.util.Map;

/**
 * Order exception records keyed by Long ids. On top of the base operations, this service records,
 * marks handled, pages and exports them.
 */
public interface SoErrorService extends IBaseService<Long, SoErrorPO, IEntity, SoErrorVO, PageQueryArgs, QueryArgs> {

    /**
     * Records an order exception (status 0, not handled) with the given remark.
     */
    void addSoErrorData(String orderCode, String errorType, String errorRemark);

    /**
     * Records the exception a flow node threw (ctx.getException()) against the order.
     */
    void addSoErrorDataByFlow(FlowContext ctx, String orderCode);

    /**
     * Marks the DTO's ids handled (status 1) with its remark, by the current user.
     */
    void handleItWithTx(SoErrorDTO dto);

    /**
     * Pages rows as SoSoErrorVo, which is a different view type from the SoErrorVO this service is
     * typed with.
     */
    PageVO<SoSoErrorVo> listSoSoError(PageQueryArgs args);

    /**
     * Export rows come back as untyped column maps rather than view objects, so callers read
     * values by key.
     */
    List<Map<String, Object>> listExport(QueryArgs args);
}
