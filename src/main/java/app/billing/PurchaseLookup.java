/*
 * Linear searches used by the billing code: product details by their c() key, and purchases by
 * product id. Each returns the first match, or null.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseLookup {
    /**
     * A null list gives null; str must not be null, because it is the receiver of equals.
     */
    public static com.android.billingclient.api.f_2 findProductDetails(List<com.android.billingclient.api.f_2> list, String str) {
        if (list != null) {
            for (com.android.billingclient.api.f_2 productDetails : list) {
                if (str.equals(productDetails.c())) {
                    return productDetails;
                }
            }
        }
        return null;
    }

    /**
     * A purchase matches if any of its product ids equals str, so when several purchases list it,
     * the first one in the list wins.
     */
    public static Purchase findPurchaseBySku(List<Purchase> list, String str) {
        if (list != null) {
            for (Purchase purchase : list) {
                for (String str2 : purchase.getProducts()) {
                    if (str.equals(str2)) {
                        return purchase;
                    }
                }
            }
        }
        return null;
    }
}
