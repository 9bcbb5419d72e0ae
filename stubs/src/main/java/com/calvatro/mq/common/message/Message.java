// Stand-in for the MQ client's delivered message: topic, tags, key, body and user properties.
package com.calvatro.mq.common.message;

import java.util.Map;

public class Message {

    private final String msgId;
    private final String topic;
    private final String tags;
    private final String key;
    private final String body;
    private final Map<String, String> properties;

    public Message(String msgId, String topic, String tags, String key, String body, Map<String, String> properties) {
        this.msgId = msgId;
        this.topic = topic;
        this.tags = tags;
        this.key = key;
        this.body = body;
        this.properties = properties;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTopic() {
        return topic;
    }

    public String getTags() {
        return tags;
    }

    public String getKey() {
        return key;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
