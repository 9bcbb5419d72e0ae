/*
 * Order creation and lookup. It copies an existing order by code, creates orders with splitting,
 * creates from an SOA InputDTO with or without a sync flag, and finds an order by outOrderCode and
 * sysSource. Only the lookup declares no checked exception.
 */
package com.calvatro.oms.backend.order.soa.service;

import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

public interface OrderService {

    CreateOrderOutput copyOrder(String orderCode) throws Exception;

    CreateOrderOutput createOrderWithSplitOrder(CreateSoDTO dto) throws Exception;

    OutputDTO<CreateOrderOutput> createOrder(InputDTO<CreateSoDTO> createOrderInput) throws Exception;

    OutputDTO<CreateOrderOutput> createOrder(InputDTO<CreateSoDTO> createOrderInput, boolean sync) throws Exception;

    SoPO getOrderByOurOrderCodeAndSysSource(String outOrderCode, String sysSource);
}
