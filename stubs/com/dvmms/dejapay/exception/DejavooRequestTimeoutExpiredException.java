package com.dvmms.dejapay.exception;

/**
 * Stand-in for a dejapay SDK error, which no public repository serves: the terminal did not answer in time.
 */
public class DejavooRequestTimeoutExpiredException extends DejavooThrowable {

    public DejavooRequestTimeoutExpiredException() {
        super("the terminal did not answer in time");
    }

    public DejavooRequestTimeoutExpiredException(Throwable cause) {
        super(cause);
    }
}
