/*
 * Wraps another Producer bound to one topic so that each send is logged. The call goes to the
 * delegate first, and only when it returns is the message id logged at info level with the topic
 * and the body serialized by fastjson. A SendFailedException or runtime exception from the
 * delegate is logged at error level with the body and stack trace, then rethrown unchanged, so
 * callers see the same results and failures as with the bare producer.
 */
package com.calvatro.oms.backend.core.omq;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.producer.Producer;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A producer of one topic that logs every message it sends and every failure. */
public class OmsProducer implements Producer {

    private static final Logger LOGGER = LoggerFactory.getLogger(OmsProducer.class);

    private final String topic;
    /**
     * Receives every send and the close; the wrapper itself only adds log lines around them.
     */
    private final Producer delegate;

    public OmsProducer(String topic, Producer delegate) {
        this.topic = topic;
        this.delegate = delegate;
    }

    @Override
    public String sendMessage(Object body, ProtocolType protocolType) throws SendFailedException {
        try {
            String msgId = delegate.sendMessage(body, protocolType);
            LOGGER.info("omq send topic:{} msgId:{} body:{}", topic, msgId, JSON.toJSONString(body));
            return msgId;
        } catch (SendFailedException | RuntimeException e) {
            LOGGER.error("omq send failed topic:{} body:{}", topic, JSON.toJSONString(body), e);
            throw e;
        }
    }

    @Override
    public String sendMessage(Object body, Map<String, String> properties, String tag, ProtocolType protocolType)
            throws SendFailedException {
        try {
            String msgId = delegate.sendMessage(body, properties, tag, protocolType);
            LOGGER.info("omq send topic:{} tag:{} msgId:{} body:{}", topic, tag, msgId, JSON.toJSONString(body));
            return msgId;
        } catch (SendFailedException | RuntimeException e) {
            LOGGER.error("omq send failed topic:{} tag:{} body:{}", topic, tag, JSON.toJSONString(body), e);
            throw e;
        }
    }

    @Override
    public void close() {
        delegate.close();
    }
}
