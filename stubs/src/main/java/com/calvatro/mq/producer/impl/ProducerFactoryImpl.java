// Stand-in for the MQ client's producer factory: producers record messages in the stub database and deliver them in this JVM.
package com.calvatro.mq.producer.impl;

import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.ProducerFactory;

public class ProducerFactoryImpl implements ProducerFactory {

    @Override
    public Producer createProducer(Destination destination, ProducerConfig config) {
        return new LocalProducer(destination, config);
    }
}
