package com.epson.eposprint;

/**
 * Stand-in for the exception of the Epson ePOS-Print SDK, which no public repository serves. It
 * carries the SDK's error status code.
 */
public class EposException extends Exception {

    public static final int ERR_PARAM = 1;
    public static final int ERR_OPEN = 2;
    public static final int ERR_CONNECT = 3;
    public static final int ERR_TIMEOUT = 4;
    public static final int ERR_ILLEGAL = 5;
    public static final int ERR_FAILURE = 255;

    private final int errorStatus;

    public EposException(int errorStatus) {
        super("ePOS-Print error " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public EposException(int errorStatus, Throwable cause) {
        super("ePOS-Print error " + errorStatus, cause);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
