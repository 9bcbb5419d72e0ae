// Stand-in for the MQ client's body encodings.
package com.calvatro.mq.common;

public enum ProtocolType {
    JSON
}
