// Stand-in for the MQ client's send failure.
package com.calvatro.mq.common.inner.exceptions;

public class SendFailedException extends Exception {

    public SendFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
