package com.google.android.gms.auth;

/**
 * Stand-in for the Google sign-in service (see GoogleAuthUtil): a token request that failed.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
