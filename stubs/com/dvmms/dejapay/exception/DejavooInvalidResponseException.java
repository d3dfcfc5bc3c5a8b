package com.dvmms.dejapay.exception;

/**
 * Stand-in for a dejapay SDK error, which no public repository serves: the terminal's answer could not be read.
 */
public class DejavooInvalidResponseException extends DejavooThrowable {

    public DejavooInvalidResponseException() {
        super("the terminal's answer could not be read");
    }

    public DejavooInvalidResponseException(Throwable cause) {
        super(cause);
    }
}
