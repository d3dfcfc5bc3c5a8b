/*
 * Handles one product details response. Transient codes are retried with exponential backoff,
 * other failures are reported, and on success the details are cached in
 * BillingManager.productDetailsMap before the caller's callback runs. Each retry is a
 * ProductDetailsRetry posted on the manager's handler, which calls retryQuery to send the same
 * query with the count one higher.
 */
package app.billing;

import android.util.Log;

import java.util.List;

import app.util2.CrashReporter;

class ProductDetailsListener implements b3.i_2 {
    final b3.i_2 callback;
    final BillingManager billingManager;
    final long startTime;
    final int retryCount;
    final String productType;
    final List skus;

    ProductDetailsListener(BillingManager billingManager, long j, int i, b3.i_2 productDetailsCallback, String str, List skus) {
        this.billingManager = billingManager;
        this.startTime = j;
        this.retryCount = i;
        this.callback = productDetailsCallback;
        this.productType = str;
        this.skus = skus;
    }

    @Override
    public void a(com.android.billingclient.api.d_2 billingResult, com.android.billingclient.api.h_2 productDetailsResult) {
        List<com.android.billingclient.api.f_2> productDetailsList = productDetailsResult.a();
        int c = billingResult.c();
        String a = billingResult.a();
        // Codes -3, 2, 6, 12 and -1 are retried while retryCount is below 5, with delays of 500,
        // 1000, 2000, 4000 and 8000 ms for counts 0 to 4.
        if (c == -3 || c == 2 || c == 6 || c == 12 || c == -1) {
            int i = this.retryCount;
            if (i < 5) {
                long pow = (long) (500.0d * Math.pow(2.0d, (double) i));
                this.billingManager.handler.postDelayed(new ProductDetailsRetry(this, this.productType, this.skus, this.callback, this.retryCount), pow);
                return;
            }
            // After the fifth retry the failure is only logged, and the callback is not called.
            Log.e("BillingManager", "onProductDetailsResponse: Max retries reached " + c + " " + a);
            CrashReporter.log2("BillingManager, onProductDetailsResponse: " + c + " " + a);
        } else if (c != 0) {
            Log.e("BillingManager", "onProductDetailsResponse: " + c + " " + a);
            // Code 5 is recorded as an exception and other codes as breadcrumbs; the callback is
            // not called in either case.
            if (c == 5) {
                CrashReporter.recordException2(new Exception("BillingManager, onProductDetailsResponse: " + c + " " + a));
                return;
            }
            CrashReporter.log2("BillingManager, onProductDetailsResponse: " + c + " " + a);
        } else {
            // Entries are keyed by c(), so a later response replaces earlier details that have the
            // same key.
            for (com.android.billingclient.api.f_2 productDetails : productDetailsList) {
                this.billingManager.productDetailsMap.put(productDetails.c(), productDetails);
            }
            b3.i_2 productDetailsCallback = this.callback;
            if (productDetailsCallback != null) {
                productDetailsCallback.a(billingResult, productDetailsResult);
            }
        }
    }

    /**
     * Sends the query again with the retry count one higher.
     */
    public static void retryQuery(ProductDetailsListener productDetailsListener, String str, List skus, b3.i_2 productDetailsCallback, int i) {
        productDetailsListener.billingManager.querySkuDetailsWithRetry(str, skus, productDetailsCallback, i + 1);
    }
}
