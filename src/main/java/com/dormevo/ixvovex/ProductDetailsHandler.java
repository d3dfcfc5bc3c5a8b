/*
 * Play Billing product-details listener that passes the billing result and the queried product
 * details unchanged, with the captured activity, to PurchaseActivity.handleBillingUpdate.
 */
package com.dormevo.ixvovex;

import com.android.billingclient.api.ProductDetailsResponseListener;

public final class ProductDetailsHandler implements ProductDetailsResponseListener {
    public final PurchaseActivity activity;

    public ProductDetailsHandler(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, com.android.billingclient.api.QueryProductDetailsResult productDetails) {
        PurchaseActivity.handleBillingUpdate(activity, billingResult, productDetails);
    }
}
