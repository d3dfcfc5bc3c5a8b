package com.dvmms.dejapay.exception;

/**
 * Stand-in for a dejapay SDK error, which no public repository serves: the terminal could not be reached.
 */
public class DejavooTransportNotConnectedException extends DejavooThrowable {

    public DejavooTransportNotConnectedException() {
        super("the terminal could not be reached");
    }

    public DejavooTransportNotConnectedException(Throwable cause) {
        super(cause);
    }
}
