package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.PushOrderStatusVO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 订单状态推送接口
 */
@FeignClient(value = "ddjk-mall", fallback = OrderCancelServiceFallBackImpl.class)
public interface PushOrderStatusClient {
    /**
     * 订单推送
     */
    @RequestMapping(value = "/mall/ody/createOrder",method = RequestMethod.POST)
    ReturnResult pushOrderStatus(PushOrderStatusVO requestOrder) throws Exception;
}
