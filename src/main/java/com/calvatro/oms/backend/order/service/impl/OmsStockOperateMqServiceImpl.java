/*
 * Publishes stock virtual freeze, unfreeze and deduction messages for an order through one named
 * MQ producer. Each public method only picks a tag (FREEZE, UNFREEZE or DEDUCT) and hands its DTO
 * list to send. send sets the order code and the caller's source as message properties, sends the
 * list as JSON and logs the returned message id. SendFailedException from the producer reaches the
 * caller.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.product.request.model.StockStockVirtualDeductionDTO;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OmsStockOperateMqServiceImpl implements OmsStockOperateMqService {

    private static final Logger logger = LoggerFactory.getLogger(OmsStockOperateMqServiceImpl.class);

    @Resource(name = "omsToStockOperateProducer")
    private Producer omsToStockOperateProducer;

    @Override
    public void sendStockVirtualFreezeMqMsg(String orderCode, List<StockStockVirtualFreezeDTO> lines, String source) throws SendFailedException {
        send("FREEZE", orderCode, lines, source);
    }

    @Override
    public void sendStockVirtualUnFreezeMqMsg(String orderCode, List<StockStockVirtualUnFreezeDTO> lines, String source) throws SendFailedException {
        send("UNFREEZE", orderCode, lines, source);
    }

    @Override
    public void sendStockVirtualDeductMqMsg(String orderCode, List<StockStockVirtualDeductionDTO> lines, String source) throws SendFailedException {
        send("DEDUCT", orderCode, lines, source);
    }

    private void send(String tag, String orderCode, List<?> lines, String source) throws SendFailedException {
        // A null or empty list sends nothing and raises no error, so there is no message id to
        // log.
        if (CollectionUtils.isEmpty(lines)) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        // Both properties travel with the message alongside the tag, whichever of the three
        // operations called.
        properties.put("KEYS", orderCode);
        properties.put("source", source);
        String msgId = omsToStockOperateProducer.sendMessage(lines, properties, tag, ProtocolType.JSON);
        logger.info("库存{}消息已发送，订单：{}，消息：{}", tag, orderCode, msgId);
    }
}
