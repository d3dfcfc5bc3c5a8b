/*
 * Product-details callback for the billing library that forwards the result code and the queried
 * product details, together with the activity, to PurchaseActivity's static handleBillingUpdate.
 */
package com.dormevo.ixvovex;

import com.android.billingclient.api.ProductDetailsResponseListener;


public final class PurchaseBillingListener implements ProductDetailsResponseListener {
    public final PurchaseActivity activity;

    public PurchaseBillingListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(com.android.billingclient.api.BillingResult result, com.android.billingclient.api.QueryProductDetailsResult details) {
        PurchaseActivity.handleBillingUpdate(activity, result, details);
    }
}
