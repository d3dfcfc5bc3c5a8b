/*
 * Keeps the device's store purchases as one encrypted JSON array in the default shared
 * preferences. add reads the whole array, appends the type, signed data and signature, and writes
 * it back encrypted. getRecords decrypts and parses the array and rebuilds a LicenseRecord for
 * each entry, and isPurchased scans those records for a product id. load and prefs are shared by
 * every path, and clear removes the array.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormevo.license.util.LicenseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.crypto.LicenseCipher;
import purchase.LicenseRecord;

/**
 * The store purchases owned on this device, kept encrypted in the default preferences under
 * "licensePurchases". The feature checks ask isPurchased for a product id.
 */
public class PurchaseStore {

    private static final String KEY = "licensePurchases";

    /**
     * Removing the key makes load return an empty array, so later checks find no purchase.
     */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    /**
     * The whole array is rewritten on each add; no entry is compared, so adding the same purchase
     * twice stores it twice.
     */
    public static void add(Context context, LicenseRecord record) throws JSONException, LicenseException {
        JSONArray array = load(context);
        JSONObject o = new JSONObject();
        o.put("type", record.getType());
        o.put("data", record.getOriginalJson());
        o.put("signature", record.getSignature());
        array.put(o);
        prefs(context).edit().putString(KEY, new LicenseCipher().encrypt(array.toString())).apply();
    }

    public static List<LicenseRecord> getRecords(Context context) throws JSONException, LicenseException {
        JSONArray array = load(context);
        List<LicenseRecord> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // An entry that is missing a key or holds bad purchase data throws, and then no record
            // from the array is returned.
            records.add(new LicenseRecord(o.getString("type"), o.getString("data"), o.getString("signature")));
        }
        return records;
    }

    /**
     * True when a stored purchase holds the product. Records that cannot be read count as not
     * purchased.
     */
    public static boolean isPurchased(Context context, String productId) {
        try {
            // Stops at the first record that lists the product; an exception from any record ends
            // the check with false, even if a later record held the product.
            for (LicenseRecord record : getRecords(context)) {
                if (record.getProducts().contains(productId)) {
                    return true;
                }
            }
        } catch (JSONException | LicenseException e) {
            return false;
        }
        return false;
    }

    private static JSONArray load(Context context) throws JSONException, LicenseException {
        String stored = prefs(context).getString(KEY, "");
        // An absent or empty value gives an empty array without calling the cipher.
        if (TextUtils.isEmpty(stored)) {
            return new JSONArray();
        }
        return new JSONArray(new LicenseCipher().decrypt(stored));
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
