// Stand-in for the MQ client's destination: a topic name and optional default tags.
package com.calvatro.mq.common.message;

public final class Destination {

    private final String name;
    private final String tags;

    private Destination(String name, String tags) {
        this.name = name;
        this.tags = tags;
    }

    public static Destination topic(String name) {
        return new Destination(name, null);
    }

    /** A topic whose messages carry the given tags when a send names none. */
    public static Destination topic(String name, String tags) {
        return new Destination(name, tags);
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }
}
