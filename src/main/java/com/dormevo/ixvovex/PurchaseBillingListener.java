package com.dormevo.ixvovex;

import billing.ProductDetailsCallback;

public final class PurchaseBillingListener implements ProductDetailsCallback {
    public final PurchaseActivity activity;

    public PurchaseBillingListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResult(com.android.billingclient.api.d_2 result, com.android.billingclient.api.h_2 details) {
        // Both billing objects are forwarded to the activity unchanged, exactly as the callback
        // delivers them.
        PurchaseActivity.handleBillingUpdate(activity, result, details);
    }
}
