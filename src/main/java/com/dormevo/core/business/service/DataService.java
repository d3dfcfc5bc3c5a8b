/*
 * Sends two requests without the shared callback helpers: a version match posted to the inherited
 * baseUrl, and a database upload posted to a host the caller names. Each method builds a JSON body
 * from a HashMap with the inherited gson, posts it through ApiClient.postOrder, and stores the raw
 * reply as the response status. Any IOException is reported to CrashReporter and not rethrown, so
 * the caller always gets a response object back.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.product.bean.ApiResponse;
import app.ui.helpers.ApiClient;
import app.util2.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class DataService extends BaseUrlService {
    public DataService(Context context) {
        super(context);
    }

    public ApiResponse<java.lang.Void> matchVersion(int appDbVersion, String appVersionName) {
        ApiResponse<java.lang.Void> r = new ApiResponse<>();
        try {
            final Map<String, Object> param = new HashMap<>();
            param.put("appDbVersion", appDbVersion);
            param.put("appVersionName", appVersionName);
            String request = gson.toJson(param);
            String res = ApiClient
                    .postOrder(baseUrl + "dataService/matchVersion.action", request);
            r.setStatus(res);
        } catch (NoRouteToHostException e) {
            r.setStatus("92");
            CrashReporter.recordException2(e);
        } catch (SocketTimeoutException e) {
            r.setStatus("93");
            CrashReporter.recordException2(e);
        } catch (IOException e) {
            CrashReporter.recordException2(e);
        }
        return r;
    }


    public ApiResponse<java.lang.Void> uploadDatabase(File zipDatabase, String host) {
        ApiResponse<java.lang.Void> r = new ApiResponse<>();
        try {
            HashMap<String, Object> param = new HashMap<>();
            param.put("zipDatabase", zipDatabase);
            String request = gson.toJson(param);
            String res = ApiClient.postOrder(
                    "http://" + host + ":8080/posst/dataService/uploadDatabase.action",
                    request);
            r.setStatus(res);
        } catch (IOException e) {
            CrashReporter.recordException2(e);
        }
        return r;
    }

}
