// Stand-in for the MQ client's consumer signal that a message was not processed and is to be redelivered.
package com.calvatro.mq.consumer;

public class BackoutMessageException extends Exception {

    public BackoutMessageException() {
    }

    public BackoutMessageException(String message) {
        super(message);
    }
}
