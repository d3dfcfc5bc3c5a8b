package com.mintpayments.mintegrate.sdk;

import android.content.Context;

import com.mintpayments.mintegrate.core.ResponseCallback;
import com.mintpayments.mintegrate.core.Session;
import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.exceptions.MintegrateException;
import com.mintpayments.mintegrate.core.requests.GetReceiptRequest;
import com.mintpayments.mintegrate.core.requests.SubmitLoginRequest;
import com.mintpayments.mintegrate.core.responses.GetReceiptResponse;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves. There is no Mint gateway here: every session started through it ends in onError with
 * NOT_CONNECTED, so a login or a receipt request fails as it would offline.
 */
public final class Mintegrate {

    public static final int NOT_CONNECTED = -1;
    private static final String NOT_CONNECTED_MESSAGE = "Mint payments service is not available";

    private static Context context;

    private Mintegrate() {
    }

    public static void initialise(Context context) {
        Mintegrate.context = context.getApplicationContext();
    }

    public static void setApiKeyClientSecretKey(String apiKey, String clientSecret, String region) {
    }

    public static Session submitLogin(SubmitLoginRequest request, final SubmitLoginRequest.LoginCallback callback) {
        final Session[] session = new Session[1];
        session[0] = new Session(new Runnable() {
            @Override
            public void run() {
                callback.onError(session[0], new MintegrateError.Error(NOT_CONNECTED, NOT_CONNECTED_MESSAGE));
            }
        });
        return session[0];
    }

    public static Session getReceipt(GetReceiptRequest request, final ResponseCallback<GetReceiptResponse> callback)
            throws MintegrateException {
        if (request == null) {
            throw new MintegrateException("request is required");
        }
        final Session[] session = new Session[1];
        session[0] = new Session(new Runnable() {
            @Override
            public void run() {
                callback.onError(session[0], new MintegrateError.Error(NOT_CONNECTED, NOT_CONNECTED_MESSAGE));
            }
        });
        return session[0];
    }
}
