/*
 * Contract for pushing a batch of return work orders, with refund type, status and an optional
 * part flag, to Mdt.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;

import java.util.List;

public interface MdtAsyncServiceExt {

    void handleMdtRefund(List<SoReturnDTO> soReturnDTOList, String refundType, int refundStatus, Integer type);
}
