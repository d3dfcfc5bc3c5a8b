package com.mintpayments.mintegrate.core;

import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.responses.SubmitPaymentResponse;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: the end of a refund.
 */
public interface RefundCallback {

    void onCompletion(Session session, SubmitPaymentResponse response);

    void onError(Session session, MintegrateError.Error error);
}
