// Stand-in for the MQ client's producer: each message is recorded in stub.mq_message, then delivered on the producer's threads to the subscribers in this JVM.
package com.calvatro.mq.producer.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.mq.consumer.Subscriptions;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalProducer implements Producer {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalProducer.class);

    private final String topic;
    private final String defaultTags;
    private final ProducerConfig config;
    private final ExecutorService deliverer;

    LocalProducer(Destination destination, ProducerConfig config) {
        this.topic = destination.getName();
        this.defaultTags = destination.getTags();
        this.config = config;
        this.deliverer = Executors.newFixedThreadPool(Math.max(1, config.getThreadPoolSize()), r -> {
            Thread t = new Thread(r, "mq-" + topic);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public String sendMessage(Object body, ProtocolType protocolType) throws SendFailedException {
        return sendMessage(body, Collections.emptyMap(), null, protocolType);
    }

    @Override
    public String sendMessage(Object body, Map<String, String> properties, String tag, ProtocolType protocolType) throws SendFailedException {
        Map<String, String> props = properties == null ? Collections.emptyMap() : properties;
        String key = props.containsKey("KEYS") ? props.get("KEYS") : props.get("queueSelectorId");
        String text = body instanceof String ? (String) body : JSON.toJSONString(body);
        String tags = tag == null ? defaultTags : tag;
        Message message = new Message(UUID.randomUUID().toString().replace("-", ""), topic, tags, key, text, props);
        try {
            MqMessageStore.get().record(message);
        } catch (RuntimeException e) {
            throw new SendFailedException("send to " + topic + " failed: " + e.getMessage(), e);
        }
        List<MessageListener> listeners = Subscriptions.listeners(topic, tags);
        if (!listeners.isEmpty()) {
            deliverer.execute(() -> deliver(message, listeners));
        }
        return message.getMsgId();
    }

    private void deliver(Message message, List<MessageListener> listeners) {
        String status = MqMessageStore.CONSUMED;
        for (MessageListener listener : listeners) {
            for (int attempt = 0; ; attempt++) {
                try {
                    listener.onMessage(message);
                    break;
                } catch (BackoutMessageException e) {
                    if (attempt >= config.getSyncRetryTimes()) {
                        LOGGER.warn("message {} on {} backed out: {}", message.getMsgId(), topic, e.getMessage());
                        status = MqMessageStore.BACKOUT;
                        break;
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("consumer of {} failed on message {}", topic, message.getMsgId(), e);
                    status = MqMessageStore.FAILED;
                    break;
                }
            }
        }
        MqMessageStore.get().updateStatus(message.getMsgId(), status);
    }

    @Override
    public void close() {
        deliverer.shutdown();
    }
}
