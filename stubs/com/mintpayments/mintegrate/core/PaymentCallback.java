package com.mintpayments.mintegrate.core;

import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.models.ApplicationSelectionItem;
import com.mintpayments.mintegrate.core.responses.AddOnFeatureResponse;
import com.mintpayments.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.mintpayments.mintegrate.core.responses.SubmitPaymentResponse;

import java.util.ArrayList;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: the steps of a card payment.
 */
public interface PaymentCallback {

    void onAddOnFeatureStateChanged(AddOnFeatureResponse response);

    void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> items);

    void onPrepareToWaitForCard(Session session, CardDetectionModeController controller);

    void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse response);

    void onWaitForRemoveCard(Session session, SubmitPaymentResponse response);

    void onWaitForSignature(Session session, SubmitPaymentResponse response);

    void onWaitForSignatureVerification(Session session);

    void onCompletion(Session session, SubmitPaymentResponse response);

    void onDuplicateTransactionFound(Session session);

    void onProgress(String status);

    void onReaderStatusMessageReceived(String message);

    void onUpdatingReader(String message, float progress);

    void onError(Session session, MintegrateError.Error error);
}
