package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the Google sign-in service (see GoogleAuthUtil). The stand-in needs no Play
 * services, so it never throws this; google-api-client-android's credential names it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
