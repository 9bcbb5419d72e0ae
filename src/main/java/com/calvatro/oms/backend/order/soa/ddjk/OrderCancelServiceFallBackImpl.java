/*
 * Fallback for OrderCancelService: each of the three methods delegates to one helper, which logs
 * and builds a failed ReturnResult.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.OrderCancelParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Answers for OrderCancelService when DDJK mall cannot be reached: a failure result (code "500").
 */
@Service
public class OrderCancelServiceFallBackImpl implements OrderCancelService {

    private static final Logger logger = LoggerFactory.getLogger(OrderCancelServiceFallBackImpl.class);

    @Override
    public ReturnResult cancelOrder(OrderCancelParam param) {
        return failure(param);
    }

    @Override
    public ReturnResult cancelCyOrder(OrderCancelParam param) {
        return failure(param);
    }

    @Override
    public ReturnResult orderCancelNotice(String orderCode, int type) {
        // Only the order code is echoed back as data; type is dropped.
        return failure(orderCode);
    }

    /**
     * Sets success to false and uses the same fixed text for the log line and the message. The
     * request input is echoed as data so callers can see which order failed. errorMsg stays null.
     */
    private static ReturnResult failure(Object data) {
        logger.info("【取消订单】叮当快药商城服务异常");
        ReturnResult result = new ReturnResult();
        result.setSuccess(false);
        result.setCode("500");
        result.setMessage("【取消订单】叮当快药商城服务异常");
        result.setData(data);
        return result;
    }
}
