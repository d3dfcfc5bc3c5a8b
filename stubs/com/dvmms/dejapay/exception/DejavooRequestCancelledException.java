package com.dvmms.dejapay.exception;

/**
 * Stand-in for a dejapay SDK error, which no public repository serves: the request was cancelled.
 */
public class DejavooRequestCancelledException extends DejavooThrowable {

    public DejavooRequestCancelledException() {
        super("the request was cancelled");
    }

    public DejavooRequestCancelledException(Throwable cause) {
        super(cause);
    }
}
