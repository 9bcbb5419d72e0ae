// Stand-in for the framework's sales channel types.
package com.calvatro.enums;

public enum ChannelType {
    /** The platform's own mall. */
    ODY("ODY");

    private final String value;

    ChannelType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
