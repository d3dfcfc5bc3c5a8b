package com.mintpayments.mintegrate.core;

import com.mintpayments.mintegrate.core.exceptions.MintegrateError;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public interface ResponseCallback<T> {

    void onCompletion(Session session, T result);

    void onError(Session session, MintegrateError.Error error);
}
