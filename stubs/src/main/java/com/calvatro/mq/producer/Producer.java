// Stand-in for the MQ client's producer bound to one topic.
package com.calvatro.mq.producer;

import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;

import java.util.Map;

public interface Producer {

    String sendMessage(Object body, ProtocolType protocolType) throws SendFailedException;

    String sendMessage(Object body, Map<String, String> properties, String tag, ProtocolType protocolType) throws SendFailedException;

    void close();
}
