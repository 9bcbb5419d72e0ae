/*
 * Declares two group-buy operations on orders: syncing promotion payment status for a given order,
 * returning a pooling result, and applying a promotion notification received as a common input.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.soa.model.dto.PoolingResultDTO;
import com.calvatro.oms.backend.order.soa.model.dto.PromotionNotifyInputDTO;
import com.calvatro.soa.CommonInputDTO;

public interface UpdateGrouponStatusService {
    PoolingResultDTO syncPromotionPaymentStatusWithTx(CommonInputDTO<String> commonInputDTO, SoPO soPO) throws Exception;

    void syncGroupResultWithTx(CommonInputDTO<PromotionNotifyInputDTO> commonInputDTO);
}
