/*
 * Static linear searches that return the first product details or purchase matching a product id,
 * or null when the list is null or has no match.
 */
package billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseLookup {

    /**
     * productId must be non-null, since equals is called on it.
     */
    public static ProductDetails findProductDetails(List<ProductDetails> productDetailsList, String productId) {
        if (productDetailsList != null) {
            for (ProductDetails details : productDetailsList) {
                if (productId.equals(details.getProductId())) {
                    return details;
                }
            }
        }
        return null;
    }

    /**
     * Matches a purchase when any of its product ids equals productId. BillingManager uses it to
     * find the purchase being replaced.
     */
    public static Purchase findPurchase(List<Purchase> purchasesList, String productId) {
        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                for (String sku : purchase.getProducts()) {
                    if (productId.equals(sku)) {
                        return purchase;
                    }
                }
            }
        }
        return null;
    }
}
