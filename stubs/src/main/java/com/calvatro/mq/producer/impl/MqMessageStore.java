// Stand-in for the MQ broker's message log: every sent message is a row of stub.mq_message with its delivery status.
package com.calvatro.mq.producer.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.common.message.Message;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MqMessageStore {

    static final String SENT = "SENT";
    static final String CONSUMED = "CONSUMED";
    static final String BACKOUT = "BACKOUT";
    static final String FAILED = "FAILED";

    private static MqMessageStore instance;

    private final JdbcTemplate jdbc;

    public MqMessageStore(@Qualifier("stubJdbcTemplate") JdbcTemplate jdbc) {
        this.jdbc = jdbc;
        instance = this;
    }

    static MqMessageStore get() {
        if (instance == null) {
            throw new IllegalStateException("MQ message store is not started");
        }
        return instance;
    }

    void record(Message m) {
        jdbc.update("INSERT INTO mq_message (msg_id, topic, tags, msg_key, body, properties, status) VALUES (?, ?, ?, ?, ?, ?, ?)",
                m.getMsgId(), m.getTopic(), m.getTags(), m.getKey(), m.getBody(), JSON.toJSONString(m.getProperties()), SENT);
    }

    void updateStatus(String msgId, String status) {
        jdbc.update("UPDATE mq_message SET status = ?, consume_time = CURRENT_TIMESTAMP(3) WHERE msg_id = ?", status, msgId);
    }
}
