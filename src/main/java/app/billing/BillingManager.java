/*
 * Wraps a Play Billing client in one process-wide instance that connects lazily, queries product
 * details and owned in-app purchases, launches purchase flows, and acknowledges or consumes what
 * it receives. Purchase queries, consumption and purchase flows go through executeWhenReady. That
 * method runs the task at once when connected, starts a connection when none is in progress, or
 * re-posts the task on the main-thread handler while a connection attempt is outstanding.
 * Purchases from a query or from the client's update callback are checked against the RSA public
 * key, then gathered into the shared purchases list that is handed to the registered callback.
 * ProductDetailsListener fills productDetailsMap, which launchPurchaseFlow reads, so details must
 * be queried before a purchase starts.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.util2.CrashReporter;
import app.util2.LogDatabaseHelper;

public class BillingManager implements b3.k_2 {

    /**
     * Single shared instance, created on the first getInstance call under the class lock.
     */
    private static BillingManager instance;

    private com.android.billingclient.api.a_2 billingClient;

    /**
     * Purchase tokens already sent for consumption. The set is created on the first consume and
     * tokens are never removed, so each token is submitted at most once per instance.
     */
    private Set<String> consumingTokens;
    private final LogDatabaseHelper storage;
    private final String publicKey;
    /**
     * Hears about setup success or failure only for connections started without a waiting task.
     */
    final ConnectionCallback listener;
    /**
     * Verified state-1 purchases that were not consumed. It is cleared and rebuilt on every
     * purchase query or update, and the list itself is passed to callbacks, so a later rebuild
     * changes the list they already hold.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Set by launchPurchaseFlow and notified only when an update arrives with a c() value of 0.
     */
    private PurchaseUpdateCallback updateCallback;
    /**
     * Shared by all purchase queries, so a newer queryInAppPurchases call replaces the callback
     * that an earlier, still-running query will report to.
     */
    private QueryCallback queryCallback;
    /**
     * ProductDetailsListener fills this map, keyed by each detail's c() value; launchPurchaseFlow
     * looks products up here by id.
     */
    final Map<String, com.android.billingclient.api.f_2> productDetailsMap = new HashMap<>();
    /**
     * Main-looper handler used for the delayed connection, task and query retries.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backoff counter shared with BillingSetupListener; only a successful setup resets it to 0.
     */
    int retryCount = 0;
    /**
     * True while a connection attempt is outstanding, so runWhenConnected waits instead of
     * starting a second attempt.
     */
    boolean reconnecting;

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static BillingManager getInstance(Context context, ConnectionCallback connectionCallback, String str) {
        BillingManager billingManager;
        synchronized (BillingManager.class) {
            if (instance == null) {
                instance = new BillingManager(context, connectionCallback, str);
            }
            billingManager = instance;
        }
        return billingManager;
    }

    /**
     * Both the storage helper and the billing client are given the application context, so the
     * caller's Activity is not kept here.
     */
    private BillingManager(Context context, ConnectionCallback connectionCallback, String str) {
        this.listener = connectionCallback;
        this.publicKey = str;
        this.storage = new LogDatabaseHelper(context.getApplicationContext());
        setupBillingClient(context);
    }

    /**
     * Registers this object as the client's purchase listener and then connects. Because connect
     * gets no task, the setup result goes to the ConnectionCallback.
     */
    private void setupBillingClient(Context context) {
        this.billingClient = com.android.billingclient.api.a_2.e(context.getApplicationContext())
                .b(com.android.billingclient.api.e_2.c().b().a()).c(this).a();
        connect(null);
    }

    public interface ConnectionCallback {
        void onBillingSetupFailed();

        void onBillingSetupSucceeded();
    }

    public interface PurchaseUpdateCallback {
        void onPurchaseUpdate(List<Purchase> list);
    }

    public interface ReplyCallback {
    }

    public interface QueryCallback {
        void onPurchasesLoaded(List<Purchase> list);

        void onError(String str);
    }

    /**
     * If the client is missing or c() reports false, this marks a connection as in progress and
     * starts one; its BillingSetupListener runs pendingRunnable on success. Otherwise
     * pendingRunnable runs at once.
     */
    final void connect(final Runnable pendingRunnable) {
        com.android.billingclient.api.a_2 billingClient = this.billingClient;
        if (billingClient == null || !billingClient.c()) {
            this.reconnecting = true;
            long currentTimeMillis = System.currentTimeMillis();
            this.billingClient.h(new BillingSetupListener(this, pendingRunnable, currentTimeMillis));
            return;
        }
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    /**
     * Checks a purchase's JSON against its signature using the stored key. A key that still
     * contains the marker text stops with a RuntimeException. An IOException from a malformed key
     * is reported and counts as an invalid signature.
     */
    private boolean isSignatureValid(String str, String str2) {
        if (this.publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return SignatureVerifier.verifyPurchaseSignature(this.publicKey, str, str2);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Starts a product details query at retry count 0, without waiting for a connection.
     */
    public static void startProductDetailsQuery(BillingManager billingManager, String str, List list, b3.i_2 listener) {
        billingManager.querySkuDetailsWithRetry(str, list, listener, 0);
    }

    /**
     * Re-enters runWhenConnected with the attempt count raised by one.
     */
    public static void retryRunWhenConnected(BillingManager billingManager, Runnable runnable, int i) {
        billingManager.runWhenConnected(runnable, i + 1);
    }

    /**
     * There are three cases. When connected, the task runs now. When not connected and no attempt
     * is outstanding, it connects and runs the task on success. When an attempt is outstanding, it
     * retries after 500 ms. Once i reaches 10 the task is dropped, which is about five seconds of
     * waiting if each retry adds one to i.
     */
    private void runWhenConnected(Runnable runnable, int i) {
        if (this.billingClient.c()) {
            runnable.run();
        } else if (!this.reconnecting) {
            connect(runnable);
        } else {
            if (i >= 10) {
                Log.e("BillingManager", "BillingClient not connected after retries, aborting task.");
                CrashReporter.log2("BillingManager, BillingClient not connected after retries, aborting task.");
                return;
            }
            this.handler.postDelayed(new ConnectedTaskRetry(this, runnable, i), 500L);
        }
    }

    private void executeWhenReady(Runnable runnable) {
        runWhenConnected(runnable, 0);
    }

    /**
     * Defers the query until connected by wrapping it in a ProductDetailsQuery task.
     */
    public void querySkuDetails(String str, List<String> skuList, b3.i_2 listener) {
        executeWhenReady(new ProductDetailsQuery(this, str, skuList, listener));
    }

    /**
     * Builds one product entry per id, all with the same product type str, and sends them as one
     * request. ProductDetailsListener gets i so it can back off and retry.
     */
    final void querySkuDetailsWithRetry(String str, List<String> list, b3.i_2 listener, int i) {
        List<com.android.billingclient.api.g_2.b_2> arrayList = new ArrayList<>();
        for (String product : list) {
            arrayList.add(com.android.billingclient.api.g_2.b_2.a().b(product).c(str).a());
        }
        com.android.billingclient.api.g_2 build = com.android.billingclient.api.g_2.a().b(arrayList).a();
        final long startTime = System.currentTimeMillis();
        this.billingClient.f(build, new ProductDetailsListener(this, startTime, i, listener, str, list));
    }

    public void queryInAppPurchases(QueryCallback queryCallback) {
        queryPurchasesByType(queryCallback, "inapp");
    }

    /**
     * The callback is stored in the shared field before the query is posted, so the response
     * handler uses whatever callback is current when the response arrives.
     */
    private void queryPurchasesByType(QueryCallback queryCallback, final String str) {
        this.queryCallback = queryCallback;
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                final long currentTimeMillis = System.currentTimeMillis();
                b3.l_2 build = b3.l_2.b().b(str).a();
                BillingManager.this.billingClient.g(build, new b3.j_2() {
                    @Override
                    public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> list) {
                        // Only a c() value of 0 goes on to handleQueryPurchases.
                        if (billingResult.c() == 0) {
                            BillingManager.this.handleQueryPurchases(billingResult, list);
                            return;
                        }
                        billingResult.c();
                        String log_message = "BillingManager: queryPurchases: BillingResponse " + billingResult.c() + " " + billingResult.a();
                        // Codes -1, 2, 12 and -3 are only logged as breadcrumbs; any other failure
                        // is recorded as an exception.
                        if (billingResult.c() != -1 && billingResult.c() != 2 && billingResult.c() != 12 && billingResult.c() != -3) {
                            CrashReporter.recordException2(new Exception(log_message));
                        } else {
                            CrashReporter.log2(log_message);
                        }
                        // The callback gets the a() debug text, so the caller learns that the
                        // query failed.
                        if (BillingManager.this.queryCallback != null) {
                            BillingManager.this.queryCallback.onError(billingResult.a());
                        }
                    }
                });
            }
        });
    }

    /**
     * Repeats the success check before rebuilding purchases. On failure it only reports, and the
     * callback is not called.
     */
    private void handleQueryPurchases(com.android.billingclient.api.d_2 billingResult, List<Purchase> list) {
        if (this.billingClient == null || billingResult.c() != 0) {
            billingResult.c();
            String log_message = "BillingManager: onQueryPurchasesFinished: BillingResponse " + billingResult.c() + " " + billingResult.a();
            if (billingResult.c() == -1 || billingResult.c() == 2 || billingResult.c() == 12 || billingResult.c() == -3) {
                CrashReporter.log2(log_message);
            } else {
                CrashReporter.recordException2(new Exception(log_message));
            }
        } else {
            // Clearing first means the list holds only the purchases from this response.
            this.purchases.clear();
            for (Purchase handlePurchase : list) {
                handlePurchase(handlePurchase);
            }
            QueryCallback queryCallback = this.queryCallback;
            if (queryCallback != null) {
                queryCallback.onPurchasesLoaded(this.purchases);
            }
        }
    }

    /**
     * Handles one purchase. A bad signature is reported and the purchase skipped. State 1 is
     * either consumed, or acknowledged and kept. States 2 and 0 are logged, and any other state is
     * ignored.
     */
    private void handlePurchase(Purchase purchase) {
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            purchase.getSignature();
            purchase.toString();
            CrashReporter.recordException2(new Exception("BillingManager: handlePurchase: Got a purchase: " + purchase + "; but signature is bad. Skipping..."));
            return;
        }
        purchase.toString();
        int c = purchase.getPurchaseState();
        if (c == 1) {
            // If any product id contains "donate", the purchase is consumed and is neither
            // acknowledged nor added to purchases.
            Iterator<String> it = purchase.getProducts().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().contains("donate")) {
                    consumePurchase(purchase.getPurchaseToken());
                    return;
                }
            }
            // Kept purchases that are not yet acknowledged are acknowledged here; already
            // acknowledged ones are only added to the list.
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase.getPurchaseToken());
            }
            this.purchases.add(purchase);
        } else if (c == 2) {
            CrashReporter.log2("BillingManager: handlePurchase: Purchase.PurchaseState.PENDING " + purchase);
        } else if (c == 0) {
            CrashReporter.log2("BillingManager: handlePurchase: Purchase.PurchaseState.UNSPECIFIED_STATE " + purchase);
        }
    }

    // Called by the billing client when purchases are updated.
    @Override
    public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> list) {
        // A null result is logged and ignored.
        if (billingResult == null) {
            Log.wtf("BillingManager", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.c();
        String debugMessage = billingResult.a();
        // Non-zero codes are only reported and never reach the update callback. Codes 1, 7 and
        // unlisted codes become log breadcrumbs, and code 5 is recorded as an exception.
        if (responseCode != 0) {
            if (responseCode != 1) {
                if (responseCode != 5) {
                    if (responseCode != 7) {
                        CrashReporter.log2("BillingManager: onPurchasesUpdated: BillingResponse " + responseCode + " " + debugMessage);
                        return;
                    }
                    CrashReporter.log2("BillingManager: onPurchasesUpdated: BillingResponseCode.ITEM_ALREADY_OWNED " + debugMessage);
                    return;
                }
                Log.e("BillingManager", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                CrashReporter.recordException2(new Exception("BillingManager: onPurchasesUpdated: BillingResponseCode.DEVELOPER_ERROR " + debugMessage));
                return;
            }
            CrashReporter.log2("BillingManager: onPurchasesUpdated: BillingResponseCode.USER_CANCELED " + debugMessage);
        } else if (list != null) {
            // Rebuilds purchases from this update, dropping the purchases from any earlier query.
            this.purchases.clear();
            for (Purchase handlePurchase : list) {
                handlePurchase(handlePurchase);
            }
            PurchaseUpdateCallback purchaseUpdateCallback = this.updateCallback;
            if (purchaseUpdateCallback != null) {
                purchaseUpdateCallback.onPurchaseUpdate(this.purchases);
            }
        }
    }

    /**
     * Sends the acknowledgement straight to the client without waiting for a connection; the
     * result is not acted on.
     */
    public void acknowledgePurchase(String str) {
        final long currentTimeMillis = System.currentTimeMillis();
        b3.a_2 build = b3.a_2.b().b(str).a();
        this.billingClient.a(build, new b3.b_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                billingResult.c();
                billingResult.a();
            }
        });
    }

    public void consumePurchase(String str) {
        Set<String> set = this.consumingTokens;
        if (set == null) {
            this.consumingTokens = new HashSet<>();
        } else if (set.contains(str)) {
            return;
        }
        this.consumingTokens.add(str);
        final long currentTimeMillis = System.currentTimeMillis();
        final String str2 = str;
        b3.f_2 consumeListener = new b3.f_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, String purchaseToken) {
                // The consume result is not handled.
            }
        };
        // The consume request waits until the client is connected.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                b3.e_2 build = b3.e_2.b().b(str2).a();
                BillingManager.this.billingClient.b(build, consumeListener);
            }
        });
    }

    /**
     * Starts a purchase with no offer token and no old product to replace.
     */
    public void startPurchase(Activity activity, String str, PurchaseUpdateCallback purchaseUpdateCallback) {
        final Activity activity2 = activity;
        final String str2 = str;
        final PurchaseUpdateCallback purchaseUpdateCallback2 = purchaseUpdateCallback;
        launchPurchaseFlow(activity2, str2, null, null, purchaseUpdateCallback2, null);
    }

    /**
     * Registers the update callback at once; after connecting, it builds the flow parameters from
     * cached product details. For example, productId "pro" with oldSku "basic", and a kept
     * purchase listing "basic", launches a replacement using that purchase's token and mode 1. If
     * "pro" was never queried, the task logs and returns without launching.
     */
    public void launchPurchaseFlow(Activity activity, String productId, String offerToken, String oldSku, PurchaseUpdateCallback purchaseUpdateCallback, ReplyCallback replyCallback) {
        this.updateCallback = purchaseUpdateCallback;
        final String str = oldSku;
        Runnable purchaseTask = new Runnable() {
            @Override
            public void run() {
                com.android.billingclient.api.f_2 productDetails;
                Objects.toString(BillingManager.this.productDetailsMap);
                long currentTimeMillis = System.currentTimeMillis();
                // Details come only from productDetailsMap, so a details query for this id must
                // have succeeded first.
                productDetails = BillingManager.this.productDetailsMap.get(productId);
                if (productDetails == null) {
                    Log.e("BillingManager", "ProductDetails not found for productId: " + productId);
                    return;
                }
                com.android.billingclient.api.c_2.b_2.a_2 productParamsBuilder = com.android.billingclient.api.c_2.b_2.b().c(productDetails);
                // For "subs" products an explicit offerToken is used first. Otherwise the a()
                // value of the first e() entry is used; with no entries, no token is set.
                if (productDetails.d().equals("subs")) {
                    String str2 = offerToken;
                    if (str2 != null) {
                        productParamsBuilder.b(str2);
                    } else if (productDetails.e() != null && !productDetails.e().isEmpty()) {
                        productParamsBuilder.b(((com.android.billingclient.api.f_2.e_2) productDetails.e().get(0)).a());
                    }
                }

                List<com.android.billingclient.api.c_2.b_2> productList = new ArrayList<>();
                productList.add(productParamsBuilder.a());
                com.android.billingclient.api.c_2.a_2 billingFlowParamsBuilder = com.android.billingclient.api.c_2.b().b(productList);

                // A replacement is set only when oldSku differs from productId and a kept purchase
                // lists it; otherwise a plain purchase is launched.
                if (str != null && !str.equals(productId)) {
                    Purchase oldPurchase = PurchaseLookup.findPurchaseBySku(BillingManager.this.purchases, str);

                    if (oldPurchase != null) {
                        com.android.billingclient.api.c_2.c_3 setReplaceSkuParams = com.android.billingclient.api.c_2.c_3.a()
                                .b(oldPurchase.getPurchaseToken())
                                .d(1)
                                .a();
                        billingFlowParamsBuilder.c(setReplaceSkuParams);
                    }
                }
                com.android.billingclient.api.c_2 flowParams = billingFlowParamsBuilder.a();
                // Launches the flow on the given activity; the returned result is not acted on.
                com.android.billingclient.api.d_2 result = BillingManager.this.billingClient.d(activity, flowParams);
                result.c(); result.a();
            }
        };
        executeWhenReady(purchaseTask);
    }
}
