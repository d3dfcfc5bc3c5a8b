/*
 * Handles the result of one product details query sent by BillingManager.queryProductDetails. It
 * keeps the query's type, ids and caller callback so it can resend the same query. On success
 * every returned product is cached in the manager's productDetails map by id before the caller's
 * callback runs. Transient codes trigger a delayed resend on the manager's handler with
 * exponential backoff, up to five resends. Other codes are only logged or recorded, and the
 * caller's callback is never invoked on any failure.
 */
package billing;

import android.util.Log;

import com.android.billingclient.api.ProductDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.List;

import app.util2.CrashReporter;

class ProductDetailsListener implements ProductDetailsResponseListener {
    final BillingManager manager;
    final long startTimeMillis;
    final int retryCount;
    final ProductDetailsResponseListener callback;
    final String productType;
    /**
     * Raw list, passed back unchanged to queryProductDetails on a retry.
     */
    final List productIds;

    ProductDetailsListener(BillingManager manager, long startTimeMillis, int retryCount, ProductDetailsResponseListener callback, String productType, List productIds) {
        this.manager = manager;
        this.startTimeMillis = startTimeMillis;
        this.retryCount = retryCount;
        this.callback = callback;
        this.productType = productType;
        this.productIds = productIds;

    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        List<ProductDetails> productDetailsList = result.getProductDetailsList();
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A later result overwrites an earlier cached entry with the same id.
                for (ProductDetails productDetails : productDetailsList) {
                    manager.productDetails.put(productDetails.getProductId(), productDetails);
                }
                if (callback != null) {
                    callback.onProductDetailsResponse(billingResult, result);
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                if (ProductDetailsListener.this.retryCount < 5) {
                    // Example: retries 0 to 4 wait 500, 1000, 2000, 4000 and 8000 ms. A failure
                    // answering retry 5 stops with a log.
                    long delay = (long) (500 * Math.pow(2, ProductDetailsListener.this.retryCount));
                    manager.handler.postDelayed(() -> manager.queryProductDetails(productType, productIds, callback, retryCount + 1), delay);
                } else {
                    Log.e("BillingManager", "onProductDetailsResponse: Max retries reached " + responseCode + " " + debugMessage);
                    CrashReporter.log("BillingManager, onProductDetailsResponse: " + responseCode + " " + debugMessage);
                }
                break;
            default:
                Log.e("BillingManager", "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                // Only DEVELOPER_ERROR is recorded as an error; every other unhandled code is just
                // logged.
                if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    CrashReporter.recordError(new Exception("BillingManager, onProductDetailsResponse: " + responseCode + " " + debugMessage));
                } else {
                    CrashReporter.log("BillingManager, onProductDetailsResponse: " + responseCode + " " + debugMessage);
                }
        }
    }
}
