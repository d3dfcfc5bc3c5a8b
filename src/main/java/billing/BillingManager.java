/*
 * Wraps the Play Billing client in one shared manager that connects on creation, fetches and
 * caches product details, launches purchase flows and processes purchases. Queries, consumption
 * and purchase flows go through executeWhenConnected. It runs the task at once when the client is
 * ready, re-checks every half second while a connection is in progress, or starts a connection
 * that runs the task on success. Purchases from both queryPurchases and onPurchasesUpdated pass
 * through handlePurchase, which checks the signature, then consumes, acknowledges or logs each one
 * and rebuilds the shared purchases list. The connecting flag, retryCount and the main-thread
 * handler are shared with BillingSetupListener and ProductDetailsListener.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.CrashReporter;
import app.billing.SignatureVerifier;
import app.util2.PreferenceStore;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Single shared manager, created by the first getInstance call and reused by every later one.
     */
    private static BillingManager instance;
    private final String base64PublicKey;
    private final PreferenceStore storage;
    /**
     * Verified purchased items that were not sent for consumption, from the latest query or
     * update. Both paths clear it first. This same list object is handed to callbacks, so its
     * contents change on the next query or update.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Product details keyed by id, filled by ProductDetailsListener when a details query succeeds.
     * launchPurchaseFlow can only launch ids present here.
     */
    final Map<String, ProductDetails> productDetails = new HashMap<>();
    // Currently active billing client instance representing connection to Play Billing.
    private BillingClient billingClient;
    /**
     * Set by each launchPurchaseFlow call and notified from onPurchasesUpdated, so only the latest
     * flow's listener hears results.
     */
    private PurchaseUpdateListener purchaseUpdateListener;
    /**
     * Set by each queryPurchases call. A later call replaces it, so an earlier query still in
     * flight reports to the newer callback.
     */
    private QueryCallback queryCallback;
    /**
     * Main-looper handler used for every delayed retry, both here and in the setup and details
     * listeners.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startConnection until BillingSetupListener gets a setup result or a disconnect.
     * While it is true, executeWithRetry waits instead of starting another connection.
     */
    boolean connecting;
    /**
     * Connection retry counter shared with BillingSetupListener, which increments it on each
     * backoff and resets it to 0 after a successful setup.
     */
    int retryCount = 0;
    /**
     * Tokens already sent for consumption; the set is created on first use.
     */
    private Set<String> consumingTokens;
    /**
     * Notified only for connection attempts that carry no pending task.
     */
    final ConnectionListener listener;

    /**
     * Interface to get ready to start billing.
     */
    public interface ConnectionListener {
        /**
         * Called when a connection attempt with no pending task fails for good, either on a code
         * that is not retried or after the retry limit.
         */
        void onBillingUnavailable();

        /**
         * Called after a successful setup that had no pending task, such as the connection started
         * from the constructor.
         */
        void onConnected();
    }

    /**
     * Receives the purchases delivered after a purchase flow.
     */
    public interface PurchaseUpdateListener {
        /**
         * Receives the manager's shared purchases list itself, not a copy.
         */
        void onPurchases(List<Purchase> purchases);
    }

    /**
     * Receives the result of queryPurchases: verified purchases on success, or the library's debug
     * message on failure.
     */
    public interface QueryCallback {
        void onQueryResult(List<Purchase> purchases);
        void onQueryError(String errorMessage);
    }

    public interface BillingCallback {

    }

    /**
     * Private, so instances come only from getInstance. Connecting begins before the constructor
     * returns.
     */
    private BillingManager(Context context,
                           ConnectionListener listener, String base64PublicKey) {
        this.listener = listener;
        this.base64PublicKey = base64PublicKey;
        this.storage = new PreferenceStore(context.getApplicationContext());

        initBillingClient(context);
    }

    /**
     * Synchronized lazy singleton. The context, listener and key from the first call are kept, and
     * those passed on any later call are ignored.
     */
    public synchronized static BillingManager getInstance(Context context, ConnectionListener listener, String base64PublicKey) {
        if (instance == null) {
            instance = new BillingManager(context, listener, base64PublicKey);
        }
        return instance;
    }

    private void initBillingClient(Context context) {
        // Pending purchases are enabled for one-time products, and this manager is set as the
        // purchases listener, so purchase flow results arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .build();

        // No pending task is passed, so success is reported through listener.onConnected and final
        // failure through listener.onBillingUnavailable.
        startConnection(null);
    }

    /**
     * Checks a purchase's JSON against its signature using the configured key. An IOException from
     * the verifier is recorded and counts as invalid, while the placeholder-key check throws
     * instead of returning.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        // Refuse to run while the placeholder public key is still in place.
        if (base64PublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return SignatureVerifier.verifyPurchaseSignature(base64PublicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            CrashReporter.recordError(e);
            return false;
        }
    }

    /**
     * Runs the query once connected, starting at retry 0. Returned details are cached before
     * callback is invoked.
     */
    public void queryProductDetailsAsync(String productType, List<String> productIds, ProductDetailsResponseListener callback) {
        executeWhenConnected(() -> queryProductDetails(productType, productIds, callback, 0));
    }

    /**
     * All ids in one call share a single product type. Retries from ProductDetailsListener call
     * this method again directly with a higher retry count, without the readiness check.
     */
    final void queryProductDetails(String productType, List<String> productIds, ProductDetailsResponseListener callback, int retry) {
        List<QueryProductDetailsParams.Product> queried = new ArrayList<>();
        for (String productId : productIds) {
            queried.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
            );
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(queried)
                .build();
        long start = System.currentTimeMillis();
        // The listener carries everything needed to resend this same query after a transient
        // failure.
        billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(this, start, retry, callback, productType, productIds));
    }

    /**
     * Only in-app products are queried here.
     */
    public void queryPurchases(QueryCallback callback) {
        queryPurchasesAsync(callback, BillingClient.ProductType.INAPP);
    }

    private void queryPurchasesAsync(QueryCallback callback, final String productType) {
        this.queryCallback = callback;
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Reached only on OK, so processQueriedPurchases rebuilds the list and
                            // reports it.
                            processQueriedPurchases(billingResult, list);
                        } else {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            String message = "BillingManager: queryPurchases: BillingResponse " +
                                    responseCode + " " + debugMessage;

                            // Connection and network codes are only logged, and any other failure
                            // is recorded as an error. In both cases the callback then gets
                            // onQueryError.
                            if (responseCode == BillingResponseCode.SERVICE_DISCONNECTED ||
                                    responseCode == BillingResponseCode.SERVICE_UNAVAILABLE ||
                                    responseCode == BillingResponseCode.NETWORK_ERROR ||
                                    responseCode == BillingResponseCode.SERVICE_TIMEOUT) {
                                CrashReporter.log(message);
                            } else {
                                CrashReporter.recordError(new Exception(message));
                            }
                            if (queryCallback != null) {
                                queryCallback.onQueryError(debugMessage);
                            }
                        }
                    }
                });
            }
        });
    }

    private void processQueriedPurchases(BillingResult billingResult, List<Purchase> list) {
        // A missing client or non-OK result is reported the same way as in queryPurchasesAsync,
        // but the query callback is not called.
        if (billingClient == null || billingResult.getResponseCode() != BillingResponseCode.OK) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String message = "BillingManager: onQueryPurchasesFinished: BillingResponse " +
                    responseCode + " " + debugMessage;

            if (responseCode == BillingResponseCode.SERVICE_DISCONNECTED ||
                    responseCode == BillingResponseCode.SERVICE_UNAVAILABLE ||
                    responseCode == BillingResponseCode.NETWORK_ERROR ||
                    responseCode == BillingResponseCode.SERVICE_TIMEOUT) {
                CrashReporter.log(message);
            } else {
                CrashReporter.recordError(new Exception(message));
            }
            return;
        }

        // Clearing first means purchases absent from this result drop out of the shared list.
        purchases.clear();
        for (Purchase p : list) {
            handlePurchase(p);
        }

        if (queryCallback != null) {
            // Gets only purchases that handlePurchase kept as purchased and not consumed, so
            // pending ones are absent.
            queryCallback.onQueryResult(purchases);
        }
    }

    /**
     * Runs onSetupFinished at once when the client is already ready. Otherwise it starts a
     * connection whose BillingSetupListener runs it on success. It dereferences billingClient, so
     * it must run after initBillingClient assigns it.
     */
    final void startConnection(Runnable onSetupFinished) {
        if (billingClient != null && billingClient.isReady()) {
            if (onSetupFinished != null) {
                onSetupFinished.run();
            }
            return;
        }
        // Set before the asynchronous start so that overlapping executeWithRetry calls wait
        // instead of starting a second connection.
        connecting = true;
        long start = System.currentTimeMillis();
        billingClient.startConnection(new BillingSetupListener(this, onSetupFinished, start));
    }

    private void executeWhenConnected(Runnable task) {
        executeWithRetry(task, 0);
    }

    /**
     * Example: while a connection is in progress, a task is re-checked every 500 ms and dropped
     * with a log once its count reaches 10, about 5 s later. If the client is not ready and
     * nothing is connecting, a new connection carrying the task is started. This retryCount
     * parameter is per task and separate from the field.
     */
    private void executeWithRetry(Runnable task, int retryCount) {
        if (billingClient.isReady()) {
            // Billing client is ready, execute the task
            task.run();
        } else if (connecting) {
            // Max retry limit of 10
            if (retryCount >= 10) {
                Log.e("BillingManager", "BillingClient not connected after retries, aborting task.");
                CrashReporter.log( "BillingManager, BillingClient not connected after retries, aborting task.");
                return;
            }
            // Connection is in progress, retry after the delay
            handler.postDelayed(() -> executeWithRetry(task, retryCount + 1), 500);
        } else {
            // Start the connection and pass the task as a callback
            startConnection(task);
        }
    }

    /**
     * Called by the BillingLibrary when new purchases are detected.
     *
     * @param billingResult the result of the purchase
     * @param list          the list of new purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Returns before reading any code when the library passes no result.
        if (billingResult == null) {
            Log.wtf("BillingManager", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            case BillingResponseCode.OK: {
                // An OK result with no list leaves the shared purchases and the listener
                // untouched.
                if (list == null) {
                    return;
                }
                // The list is rebuilt from this update alone, replacing any earlier query's
                // results.
                purchases.clear();
                for (Purchase p : list) {
                    handlePurchase(p);
                }
                if (purchaseUpdateListener != null) {
                    purchaseUpdateListener.onPurchases(purchases);
                }
                break;

            }
            // For every non-OK code, including cancellation and already-owned, the outcome is only
            // logged or recorded and no listener is called.
            case BillingResponseCode.USER_CANCELED: {
                CrashReporter.log("BillingManager: onPurchasesUpdated: BillingResponseCode.USER_CANCELED " + debugMessage);
                break;
            }
            case BillingResponseCode.ITEM_ALREADY_OWNED: {
                CrashReporter.log("BillingManager: onPurchasesUpdated: BillingResponseCode.ITEM_ALREADY_OWNED " + debugMessage);
                break;
            }
            case BillingResponseCode.DEVELOPER_ERROR: {
                Log.e("BillingManager", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                CrashReporter.recordError(new Exception("BillingManager: onPurchasesUpdated: BillingResponseCode.DEVELOPER_ERROR " + debugMessage));
                break;
            }
            default:
                CrashReporter.log("BillingManager: onPurchasesUpdated: BillingResponse " + responseCode + " " + debugMessage);
        }
    }

    /**
     * A purchase with a bad signature is recorded and skipped. For a purchased item, a product id
     * containing "donate" sends its token to consumePurchase and the purchase is not listed.
     * Otherwise it is acknowledged if needed and added to purchases. Pending and unspecified
     * purchases are only logged.
     */
    private void handlePurchase(Purchase purchase) {
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            CrashReporter.recordError(new Exception("BillingManager: handlePurchase: Got a purchase: " + purchase + "; but signature is bad. Skipping..."));
            return;
        }

        purchase.toString();

        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                // Skip acknowledging for donate, these items should be consumed.
                for (String purchased : purchase.getProducts()) {
                    // Substring match: an id such as "large_donate" also counts, and one matching
                    // id is enough for the whole purchase.
                    if (purchased.contains("donate")) {
                        consumePurchase(purchase.getPurchaseToken());
                        return;
                    }
                }

                // Acknowledgement is asynchronous; the purchase is listed without waiting for its
                // result.
                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase.getPurchaseToken());
                }
                purchases.add(purchase);
                break;

            case Purchase.PurchaseState.PENDING:
                CrashReporter.log("BillingManager: handlePurchase: Purchase.PurchaseState.PENDING " + purchase);
                break;

            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                CrashReporter.log("BillingManager: handlePurchase: Purchase.PurchaseState.UNSPECIFIED_STATE " + purchase);
                break;
        }
    }

    /**
     * Calls the client directly rather than through executeWhenConnected, so it expects the client
     * to be connected already, as it is when handlePurchase runs after a query or update.
     */
    public void acknowledgePurchase(String purchaseToken) {
        long start = System.currentTimeMillis();
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

            }
        });
    }

    /**
     * Consumes a purchase once connected, at most once per token for this manager. The token is
     * recorded before the request, so repeat calls with the same token return early.
     */
    public void consumePurchase(final String purchaseToken) {
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            return;
        }
        consumingTokens.add(purchaseToken);

        long start = System.currentTimeMillis();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // The consume result is not used.
            }
        };

        executeWhenConnected(new Runnable() {

            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                billingClient.consumeAsync(params, consumeListener);
            }
        });
    }

    /**
     * Requires details for productId already cached by a successful queryProductDetailsAsync;
     * otherwise it logs and does nothing. When oldSku differs from productId and a purchase for it
     * is in the shared list, the flow replaces that purchase. Purchase results arrive later
     * through onPurchasesUpdated to purchaseUpdateListener.
     */
    public void launchPurchaseFlow(final Activity activity, final String productId, final String offerToken, String oldSku, PurchaseUpdateListener purchaseUpdateListener, BillingCallback listener) {
        // Set before the task is queued, so it is replaced even if the task is later dropped.
        this.purchaseUpdateListener = purchaseUpdateListener;
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                productDetails.toString();
                System.currentTimeMillis();

                ProductDetails details = productDetails.get(productId);
                if (details == null) {
                    Log.e("BillingManager", "ProductDetails not found for productId: " + productId);
                    return;
                }

                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details);

                // For subscriptions, an explicit offerToken wins. Otherwise the offer token of the first
                // subscription offer is used when there is one. Other product types get no offer
                // token.
                if (details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                    if (offerToken != null) {
                        productParamsBuilder.setOfferToken(offerToken);
                    } else if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                        productParamsBuilder.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                    }
                }

                List<BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();
                productParamsList.add(productParamsBuilder.build());

                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productParamsList);

                // An oldSku equal to productId, or one with no matching purchase in the current
                // list, launches a plain purchase.
                if (oldSku != null && !oldSku.equals(productId)) {
                    Purchase oldPurchase = PurchaseLookup.findPurchase(purchases, oldSku);
                    if (oldPurchase != null) {
                        // The old purchase's token and replacement mode 1 are passed to the
                        // library as given.
                        BillingFlowParams.SubscriptionUpdateParams subUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                                .setSubscriptionReplacementMode(1)
                                .build();
                        builder.setSubscriptionUpdateParams(subUpdateParams);
                    }
                }

                BillingFlowParams billingFlowParams = builder.build();
                BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
                responseCode.getResponseCode();
                responseCode.getDebugMessage();
            }
        });
    }

    /**
     * Shortcut for a flow with no explicit offer token and no replacement. A subscription then
     * falls back to its first offer.
     */
    public void launchPurchase(Activity activity, String productId, PurchaseUpdateListener listener) {
        launchPurchaseFlow(activity, productId, null, null, listener, null);
    }
}
