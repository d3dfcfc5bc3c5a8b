package com.mintpayments.mintegrate.core.exceptions;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class MintegrateException extends Exception {

    public MintegrateException(String message) {
        super(message);
    }
}
