/*
 * Declares sending a logistics order for one order id, sending asynchronously by send type alone,
 * and cancelling by company, order and industry codes together with a company enum.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.model.dto.SendLogisticsOrderResultDto;
import com.calvatro.oms.backend.order.model.dto.mdt.AsyncSendLogisticsOrderRespDto;
import com.calvatro.oms.backend.order.model.vo.PopVO;

public interface LogisticsOrderService {

    SendLogisticsOrderResultDto sendOrder(String sendType, Integer soId) throws Exception;

    AsyncSendLogisticsOrderRespDto asyncSendOrder(String sendType) throws Exception;

    PopVO cancelLogisticsOrder(String companyCode, String orderCode,String industryCode, O2OLogisticsCompanyEnum logisticsCompanyEnum);


}
