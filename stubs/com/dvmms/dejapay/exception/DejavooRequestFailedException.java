package com.dvmms.dejapay.exception;

/**
 * Stand-in for a dejapay SDK error, which no public repository serves: the terminal refused the request.
 */
public class DejavooRequestFailedException extends DejavooThrowable {

    public DejavooRequestFailedException() {
        super("the terminal refused the request");
    }

    public DejavooRequestFailedException(Throwable cause) {
        super(cause);
    }
}
