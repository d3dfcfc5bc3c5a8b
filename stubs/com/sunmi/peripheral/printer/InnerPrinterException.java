package com.sunmi.peripheral.printer;

/**
 * Stand-in for the exception of the Sunmi printer library, which no public repository serves.
 */
public class InnerPrinterException extends Exception {

    public InnerPrinterException(String message) {
        super(message);
    }
}
