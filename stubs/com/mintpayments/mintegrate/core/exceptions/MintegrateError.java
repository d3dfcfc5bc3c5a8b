package com.mintpayments.mintegrate.core.exceptions;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: an error reported to a session's callback.
 */
public class MintegrateError {

    public static class Error {
        private final int code;
        private final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
