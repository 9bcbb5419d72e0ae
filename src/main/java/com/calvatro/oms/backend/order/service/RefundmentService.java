/*
 * Extends the base service for RefundmentPO with two ways to create a refund: from an order
 * payment flow input, or from a CreateRefundmentDTO.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.CreateRefundmentDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.soa.facade.dto.finance.OrderpayFllowInputDTO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface RefundmentService extends IBaseService<Long, RefundmentPO, IEntity, RefundmentVO, PageQueryArgs, QueryArgs> {

    /**
     * Only the payment-flow form returns a Long; the DTO form returns nothing, so its caller gets
     * no value back.
     */
    Long createRefundmentByOrderpayWithTx(OrderpayFllowInputDTO orderpayInput) throws Exception;

    void createRefundmentWithTx(CreateRefundmentDTO createRefundmentDTO) throws Exception;
}
