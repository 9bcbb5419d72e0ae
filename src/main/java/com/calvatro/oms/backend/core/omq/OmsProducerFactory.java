/*
 * Decorates another ProducerFactory: each producer it creates comes from the delegate and is
 * wrapped in an OmsProducer.
 */
package com.calvatro.oms.backend.core.omq;

import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.ProducerFactory;

/** Builds OmsProducers on top of the MQ client's producer factory. */
public class OmsProducerFactory implements ProducerFactory {

    private final ProducerFactory delegate;

    public OmsProducerFactory(ProducerFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Producer createProducer(Destination destination, ProducerConfig config) {
        // The destination's name becomes the topic in the wrapper's log lines, and config is
        // passed to the delegate untouched.
        return new OmsProducer(destination.getName(), delegate.createProducer(destination, config));
    }
}
