/*
 * Extends the base service for PreSoReturnPO with three request-driven operations: add, detail
 * query and change. Each takes an ody.soa.oms request object and declares throws Exception.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.oms.request.PreOrderReturnChangeRequest;
import ody.soa.oms.request.PreOrderReturnQueryDetailRequest;
import ody.soa.oms.request.PreOrderReturnRequest;
import ody.soa.oms.response.PreOrderReturnDetailResponse;

public interface PreSoReturnService extends IBaseService<Long, PreSoReturnPO, IEntity, PreSoReturnVO, PageQueryArgs, QueryArgs> {

    /**
     * Add and change report only a boolean, so a caller can learn why one failed only from a
     * thrown exception.
     */
    boolean addPreSoReturnWithTx(PreOrderReturnRequest request) throws Exception;

    PreOrderReturnDetailResponse selectPreSoReturnDetail(PreOrderReturnQueryDetailRequest request) throws Exception;

    boolean updatePreSoReturnWithTx(PreOrderReturnChangeRequest request) throws Exception;
}
