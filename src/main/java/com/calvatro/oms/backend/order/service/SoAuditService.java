package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.po.SoAuditPO;
import com.calvatro.oms.backend.order.model.vo.SoAuditVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoAuditService extends IBaseService<Long, SoAuditPO, IEntity, SoAuditVO, PageQueryArgs, QueryArgs> {

    /**
     * Pages views, returned as a PageVO.
     */
    PageVO<SoAuditVO> listForPage(PageQueryArgs args);

    /**
     * Sets the pending audits (status 1) of the DTO's orders (orderCode and/or orderCodes) to its status
     * (2 passed, 3 rejected); an order left with no pending audit goes on along its flow.
     */
    void updateStatusWithTx(SoAuditDTO dto);
}
