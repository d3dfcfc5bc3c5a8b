package com.mintpayments.mintegrate.core;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves. A session runs one request: next() starts it, and this stand-in, which has no Mint gateway
 * to talk to, answers every start with the callback's onError.
 */
public class Session {

    private final Runnable start;
    private boolean closed;

    public Session(Runnable start) {
        this.start = start;
    }

    public void next() {
        if (!closed) {
            start.run();
        }
    }

    /** Answers the step the session waits for; with no step pending it starts the session. */
    public void nextWithParameter(Object parameter) {
        next();
    }

    public void cancel() {
        closed = true;
    }

    public void close() {
        closed = true;
    }
}
