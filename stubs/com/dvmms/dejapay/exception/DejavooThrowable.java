package com.dvmms.dejapay.exception;

/**
 * Stand-in for the base error of the Dejavoo payment terminal SDK (dejapay), which no public
 * repository serves.
 */
public class DejavooThrowable extends Exception {

    public DejavooThrowable() {
        super();
    }

    public DejavooThrowable(String message) {
        super(message);
    }

    public DejavooThrowable(Throwable cause) {
        super(cause);
    }
}
