package com.mintpayments.mintegrate.core.responses;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class LoginResponse {

    private final String authToken;

    public LoginResponse(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
