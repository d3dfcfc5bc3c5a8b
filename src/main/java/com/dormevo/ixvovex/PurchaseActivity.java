/*
 * Shows one row per in-app feature with its title, its description, and either the store price
 * with a buy button or a purchased mark. On creation it asks the billing manager for the product
 * details of every feature id and for the purchases already owned. Both answers are posted to the
 * main thread, where they fill the productDetails map or rewrite PurchaseStore and then redraw the
 * list. A buy click starts the store's purchase flow with the clicked row's product id.
 * PurchaseListener receives the purchases that flow delivers, and its record method adds them to
 * PurchaseStore.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.dormevo.license.util.LicenseException;

import org.json.JSONException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CrashReporter;
import base.AppActivity;
import billing.BillingManager;
import purchase.LicenseRecord;
import store.PurchaseStore;

/**
 * Lists the features sold as in-app products, with their store price, and buys one through Google
 * Play. The three arrays are read by index in parallel; a subclass sets its own lists before
 * onCreate. Prices come from the store; a feature whose product details have not arrived cannot be
 * bought. Bought features are recorded in PurchaseStore, which the feature checks read.
 */
public class PurchaseActivity extends AppActivity implements View.OnClickListener {

    /**
     * These are the product ids sent to the store and looked up in PurchaseStore. All three arrays
     * hold 33 entries, and getCount uses this array's length, so a shorter title or description
     * array would throw on the last rows.
     */
    static String[] featureIds = new String[]{
            "com.dormevo.ixvovex.feature.kitchen", "com.dormevo.ixvovex.feature.kitchen2",
            "com.dormevo.ixvovex.feature.kitchen3", "com.dormevo.ixvovex.feature.kitchen4",
            "com.dormevo.ixvovex.feature.kitchen5", "com.dormevo.ixvovex.feature.bar",
            "com.dormevo.ixvovex.feature.order", "com.dormevo.ixvovex.feature.pickupprinter",
            "com.dormevo.ixvovex.feature.receipt", "com.dormevo.ixvovex.feature.reportprinter",
            "com.dormevo.ixvovex.feature.kds1", "com.dormevo.ixvovex.feature.kds2",
            "com.dormevo.ixvovex.feature.kds3", "com.dormevo.ixvovex.feature.kds4",
            "com.dormevo.ixvovex.feature.kds5", "com.dormevo.ixvovex.feature.kds6",
            "com.dormevo.ixvovex.feature.reservation", "com.dormevo.ixvovex.feature.delivery",
            "com.dormevo.ixvovex.feature.minimumcharge", "com.dormevo.ixvovex.feature.price",
            "com.dormevo.ixvovex.feature.discount.quantity", "com.dormevo.ixvovex.feature.discount.combination",
            "com.dormevo.ixvovex.feature.scale", "com.dormevo.ixvovex.feature.payinout",
            "com.dormevo.ixvovex.feature.paylater", "com.dormevo.ixvovex.feature.giftcard",
            "com.dormevo.ixvovex.feature.companyreport", "com.dormevo.ixvovex.report.sales",
            "com.dormevo.ixvovex.report.timeclock", "com.dormevo.ixvovex.report.expense",
            "com.dormevo.ixvovex.statistic.reward", "com.dormevo.ixvovex.statistic.gift",
            "com.dormevo.ixvovex.inventory.analyze"
    };
    static int[] featureTitleIds = new int[]{
            R.string.purchaseKitchenTitle, R.string.purchaseKitchen2Title, R.string.purchaseKitchen3Title,
            R.string.purchaseKitchen4Title, R.string.purchaseKitchen5Title, R.string.purchaseBarTitle,
            R.string.purchaseOrderPrinterTitle, R.string.purchasePickupPrinterTitle, R.string.purchaseReceiptTitle,
            R.string.purchaseReportPrinterTitle, R.string.purchaseKds1Title, R.string.purchaseKds2Title,
            R.string.purchaseKds3Title, R.string.purchaseKds4Title, R.string.purchaseKds5Title,
            R.string.purchaseKds6Title, R.string.purchaseReservationTitle, R.string.purchaseDeliveryTitle,
            R.string.purchaseMinimumChargeTitle, R.string.purchasePriceTitle, R.string.purchaseQuantityDiscountTitle,
            R.string.purchaseCombinationDiscountTitle, R.string.purchaseScaleTitle, R.string.purchasePayInOutTitle,
            R.string.purchasePayLaterTitle, R.string.purchaseGiftCardTitle, R.string.purchaseCompanyReportTitle,
            R.string.purchaseSalesReportTitle, R.string.purchaseTimeClockReportTitle, R.string.purchaseExpenseReportTitle,
            R.string.purchaseRewardStatisticTitle, R.string.purchaseGiftStatisticTitle, R.string.purchaseInventoryAnalyzeTitle
    };
    /**
     * The five kitchen entries share one description, and so do the six kds entries; only the
     * titles tell them apart.
     */
    static int[] featureDescIds = new int[]{
            R.string.purchaseKitchenDesc, R.string.purchaseKitchenDesc, R.string.purchaseKitchenDesc,
            R.string.purchaseKitchenDesc, R.string.purchaseKitchenDesc, R.string.purchaseBarDesc,
            R.string.purchaseOrderPrinterDesc, R.string.purchasePickupPrinterDesc, R.string.purchaseReceiptDesc,
            R.string.purchaseReportPrinterDesc, R.string.purchaseKdsDesc, R.string.purchaseKdsDesc,
            R.string.purchaseKdsDesc, R.string.purchaseKdsDesc, R.string.purchaseKdsDesc,
            R.string.purchaseKdsDesc, R.string.purchaseReservationDesc, R.string.purchaseDeliveryDesc,
            R.string.purchaseMinimumChargeDesc, R.string.purchasePriceDesc, R.string.purchaseQuantityDiscountDesc,
            R.string.purchaseCombinationDiscountDesc, R.string.purchaseScaleDesc, R.string.purchasePayInOutDesc,
            R.string.purchasePayLaterDesc, R.string.purchaseGiftCardDesc, R.string.purchaseCompanyReportDesc,
            R.string.purchaseSalesReportDesc, R.string.purchaseTimeClockReportDesc, R.string.purchaseExpenseReportDesc,
            R.string.purchaseRewardStatisticDesc, R.string.purchaseGiftStatisticDesc, R.string.purchaseInventoryAnalyzeDesc
    };

    private BillingManager billingManager;
    /**
     * Keyed by product id and written only from PurchaseDataTask.load on the main thread; a
     * feature with no entry here shows no price and a disabled buy button.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private FeatureAdapter adapter;
    /**
     * The helper objects are created once per activity and are bound to it, so their store and
     * adapter calls act on this screen.
     */
    private final PurchaseDataTask dataTask = new PurchaseDataTask();
    private final PurchaseTask purchaseTask = new PurchaseTask();
    private final PurchaseListener purchaseListener = new PurchaseListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setTitle(R.string.purchaseScreenTitle);
        ListView listView = findViewById(R.id.purchaseList);
        adapter = new FeatureAdapter();
        listView.setAdapter(adapter);

        // Both queries are asynchronous, so the first rows draw before any price or owned purchase
        // is known.
        billingManager = POSApp.getInstance().getBillingClient();
        // Asks for the in-app product details of every feature id at once; the listener is given
        // this activity.
        billingManager.queryProductDetailsAsync(BillingClient.ProductType.INAPP, Arrays.asList(featureIds),
                new PurchaseBillingListener(this));
        billingManager.queryPurchases(new BillingManager.QueryCallback() {
            @Override
            public void onQueryResult(List<Purchase> purchases) {
                // The owned list is handed with purchaseTask to a runnable on the main thread, so
                // PurchaseStore and the adapter are only changed there.
                runOnUiThread(new PurchaseTaskRunnable(purchaseTask, purchases));
            }

            @Override
            public void onQueryError(String errorMessage) {
                // The recorded purchases stay as they are.
            }
        });
    }

    /**
     * Product details from the store; they arrive on a billing thread and are shown on the main
     * thread. A failed query leaves the features without a price.
     */
    static void handleBillingUpdate(PurchaseActivity activity, BillingResult result, QueryProductDetailsResult details) {
        // Only an OK response code passes on the list, and dataTask is reached through the
        // activity that is passed in.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Posts the product list to the main thread, where productDetails and the adapter may
            // be touched.
            activity.runOnUiThread(new PurchaseDataRunnable(activity.dataTask, details.getProductDetailsList()));
        }
    }

    /**
     * A buy button was clicked; its tag is the feature's product id.
     */
    @Override
    public void onClick(View v) {
        // The tag was set to the row's product id in getView, and the button is enabled only when
        // that id has details. The outcome of the flow goes to purchaseListener.
        billingManager.launchPurchase(this, (String) v.getTag(), purchaseListener);
    }

    /**
     * Shows the prices of the products the store returned.
     */
    class PurchaseDataTask {
        /**
         * The raw list is cast unchecked; an element that is not a ProductDetails fails with a
         * ClassCastException in the loop of load.
         */
        static void loadItems(PurchaseDataTask task, List items) {
            task.load((List<ProductDetails>) items);
        }

        private void load(List<ProductDetails> items) {
            for (ProductDetails details : items) {
                // A product id that comes back again overwrites its earlier entry, so a repeated
                // query refreshes the price. Ids not in featureIds are stored but never read.
                productDetails.put(details.getProductId(), details);
            }
            // The rows redraw so that prices appear and buy buttons become enabled.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the recorded purchases with those the store lists as owned.
     */
    class PurchaseTask {
        static void processItems(PurchaseTask task, List items) {
            task.process((List<Purchase>) items);
        }

        private void process(List<Purchase> purchases) {
            try {
                // The store is cleared before the owned list is added, so a purchase the store no
                // longer lists stops counting. For example, if the store has records for A and B
                // and the query returns only A, only A remains.
                PurchaseStore.clear(PurchaseActivity.this);
                for (Purchase p : purchases) {
                    // Each record keeps the purchase's original JSON and signature under the type
                    // "inapp".
                    PurchaseStore.add(PurchaseActivity.this, new LicenseRecord("inapp", p.getOriginalJson(), p.getSignature()));
                }
            } catch (JSONException | LicenseException e) {
                // An exception ends the loop, so only the purchases added before it are recorded;
                // the list still redraws below.
                CrashReporter.recordError(e);
            }
            // The rows redraw so that owned features show the purchased mark and lose their buy
            // button.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the purchases a purchase flow delivers.
     */
    class PurchaseListener implements BillingManager.PurchaseUpdateListener {
        @Override
        public void onPurchases(List<Purchase> purchases) {
            // The purchases are posted to the main thread before PurchaseStore or the adapter is
            // touched.
            runOnUiThread(new PurchaseUpdateTask(this, purchases));
        }

        static void handlePurchases(PurchaseListener listener, List items) {
            listener.record((List<Purchase>) items);
        }

        /**
         * Unlike PurchaseTask.process, this adds records without clearing the store, so purchases
         * recorded earlier stay.
         */
        private void record(List<Purchase> purchases) {
            try {
                for (Purchase p : purchases) {
                    PurchaseStore.add(PurchaseActivity.this, new LicenseRecord("inapp", p.getOriginalJson(), p.getSignature()));
                }
            } catch (JSONException | LicenseException e) {
                CrashReporter.recordError(e);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class FeatureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per feature id; the title and description arrays are read at the same
            // position.
            return featureIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the product id, and the row id is its position.
            return featureIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old state until set again. Each branch below sets the price
            // text and the button's visibility, so nothing from an earlier feature shows through.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(PurchaseActivity.this).inflate(R.layout.item_purchase_feature, parent, false);
            String featureId = featureIds[position];
            ((TextView) view.findViewById(R.id.featureTitle)).setText(featureTitleIds[position]);
            ((TextView) view.findViewById(R.id.featureDesc)).setText(featureDescIds[position]);
            TextView priceView = view.findViewById(R.id.featurePrice);
            Button buyButton = view.findViewById(R.id.featureBuy);
            ProductDetails details = productDetails.get(featureId);
            // Ownership is checked first, so an owned feature shows as purchased even when its
            // store details never arrived.
            if (PurchaseStore.isPurchased(PurchaseActivity.this, featureId)) {
                priceView.setText(R.string.purchasePurchased);
                buyButton.setVisibility(View.GONE);
            } else {
                // Without the store's details there is no price and nothing to buy.
                priceView.setText(details != null && details.getOneTimePurchaseOfferDetails() != null
                        ? details.getOneTimePurchaseOfferDetails().getFormattedPrice()
                        : getString(R.string.purchasePriceUnavailable));
                buyButton.setVisibility(View.VISIBLE);
                // The button is enabled as soon as details exist for this id; until then the row
                // can't be bought.
                buyButton.setEnabled(details != null);
                // onClick reads this tag as the product id to buy.
                buyButton.setTag(featureId);
                // All buy buttons share the activity as their click listener and are told apart
                // only by their tag.
                buyButton.setOnClickListener(PurchaseActivity.this);
            }
            return view;
        }
    }
}
