package com.mintpayments.mintegrate.core.requests;

import com.mintpayments.mintegrate.core.Session;
import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.responses.LoginResponse;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class SubmitLoginRequest {

    public interface LoginCallback {

        void onCompletion(Session session, LoginResponse response);

        void onWaitForUserActivation(Session session);

        void onWaitForChangePIN(Session session);

        void onWaitForTerms(Session session);

        void onError(Session session, MintegrateError.Error error);
    }

    private String userID;
    private String userPin;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }
}
