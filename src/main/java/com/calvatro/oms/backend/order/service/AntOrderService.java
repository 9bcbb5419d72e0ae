/*
 * Declares two order-creation calls; each takes the same AntCreateOrderDTO and answers a
 * POPResponse.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.jzt.AntCreateOrderDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.POPResponse;

public interface AntOrderService {

    POPResponse createAntOrder(AntCreateOrderDTO antCreateOrderDTO);

    POPResponse createHjAntOrder(AntCreateOrderDTO antCreateOrderDTO);
}
