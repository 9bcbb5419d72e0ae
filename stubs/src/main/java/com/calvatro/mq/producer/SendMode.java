// Stand-in for the MQ client's send modes.
package com.calvatro.mq.producer;

public enum SendMode {
    SYNC_MODE, ASYNC_MODE, ONEWAY_MODE
}
