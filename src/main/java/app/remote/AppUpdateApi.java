/*
 * Asks the update server whether a newer version exists for an item and reports the answer in a
 * map with "serviceStatus" and "serviceData" keys.
 */
package app.remote;

import android.content.Context;

import com.dormevo.pos.product.bean.AppUpdate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.HttpClient;
import app.util2.CrashReporter;
import app.util2.TextValidator;

public class AppUpdateApi extends BaseApi {

    public AppUpdateApi(Context context) {
        super(context);
    }

    /**
     * Check if any new version available.
     */
    public Map<String, Object> checkVersion(String currentVersion, String updateItem) {
        Map<String, Object> result = new HashMap<>();
        try {
            Map<String, String> map=new HashMap<>();
            map.put("version", currentVersion);
            map.put("item", updateItem);
            String url = baseUrl + "appUpdateService/checkVersion";
            String json= gson.toJson(map);
            String value = HttpClient.postJson(url, json);
            // The "version" check runs first, so a reply containing both "version" and "null" is
            // parsed as an update.
            if (TextValidator.containsValue(value, "version")) {
                AppUpdate appUpdate= gson.fromJson(value, AppUpdate.class);
                result.put("serviceStatus", "1");
                result.put("serviceData", appUpdate);
            } else if (TextValidator.containsValue(value, "null")) {
                result.put("serviceStatus", "1");
                result.put("serviceData", null);
            } else {
                // Any other reply is stored as the status itself, with no "serviceData" entry.
                result.put("serviceStatus", value);
            }
        } catch (Exception e) {
            // Every step that can throw comes before the first put, so after an exception the map
            // is returned empty and callers must handle a missing "serviceStatus".
            CrashReporter.recordException2(e);
        }
        return result;
    }
}
