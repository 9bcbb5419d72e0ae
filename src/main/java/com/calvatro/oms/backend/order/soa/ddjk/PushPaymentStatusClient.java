package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 支付状态推送接口
 */
@FeignClient(value = "ddjk-service-transaction", fallback = OrderCancelServiceFallBackImpl.class)
public interface PushPaymentStatusClient {
    /**
     * 支付状态推送
     */
    @RequestMapping(value = "/transaction/ody/pushPaymentStatus",method = RequestMethod.POST)
    String pushPaymentStatus(PushPaymentStatusVO pushPaymentStatusVO) throws Exception;
}
