// Stand-in for the MQ broker's subscription table: consumers in this JVM subscribe to a topic and a tag expression ("*" or "a||b").
package com.calvatro.mq.consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Subscriptions {

    private static final List<Subscription> SUBSCRIPTIONS = new CopyOnWriteArrayList<>();

    private Subscriptions() {
    }

    public static void subscribe(String topic, String tagExpression, MessageListener listener) {
        SUBSCRIPTIONS.add(new Subscription(topic, tagExpression, listener));
    }

    public static void unsubscribe(MessageListener listener) {
        SUBSCRIPTIONS.removeIf(s -> s.listener == listener);
    }

    public static List<MessageListener> listeners(String topic, String tag) {
        List<MessageListener> result = new ArrayList<>();
        for (Subscription s : SUBSCRIPTIONS) {
            if (s.topic.equals(topic) && s.matches(tag)) {
                result.add(s.listener);
            }
        }
        return result;
    }

    private static final class Subscription {
        private final String topic;
        private final String tagExpression;
        private final MessageListener listener;

        private Subscription(String topic, String tagExpression, MessageListener listener) {
            this.topic = topic;
            this.tagExpression = tagExpression == null ? "*" : tagExpression.trim();
            this.listener = listener;
        }

        private boolean matches(String tag) {
            return "*".equals(tagExpression) || tagExpression.isEmpty()
                    || Arrays.stream(tagExpression.split("\\|\\|")).anyMatch(t -> t.trim().equals(tag));
        }
    }
}
