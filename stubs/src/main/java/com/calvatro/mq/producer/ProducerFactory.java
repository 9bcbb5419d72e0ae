// Stand-in for the MQ client's producer factory.
package com.calvatro.mq.producer;

import com.calvatro.mq.common.message.Destination;

public interface ProducerFactory {

    Producer createProducer(Destination destination, ProducerConfig config);
}
