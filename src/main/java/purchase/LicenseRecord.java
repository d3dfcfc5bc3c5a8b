package purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One store purchase kept as a licence record: the product type ("inapp" or "subs"), the purchase
 * data as the store signed it, and its signature.
 */
public class LicenseRecord {

    private final String type;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final List<String> products = new ArrayList<>();

    /**
     * @throws JSONException when originalJson is not the store's purchase data
     */
    public LicenseRecord(String type, String originalJson, String signature) throws JSONException {
        this.type = type;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        this.orderId = o.optString("orderId");
        this.purchaseToken = o.optString("purchaseToken", o.optString("token"));
        this.purchaseTime = o.optLong("purchaseTime");
        // Newer purchase data lists its products, older data names one productId.
        JSONArray list = o.optJSONArray("productIds");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                products.add(list.getString(i));
            }
        } else if (o.has("productId")) {
            products.add(o.getString("productId"));
        }
    }

    public String getType() {
        return type;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public List<String> getProducts() {
        return products;
    }
}
