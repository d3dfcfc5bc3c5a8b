/*
 * Posts JSON requests to a cloud report server for login, registration and sync upload. Each
 * builds a parameter map, serializes it with the shared BaseService.gson and sends it with
 * HttpClient.postJson. A reply that passes the JSON check yields a map with "serviceStatus" set to
 * "1" and the parsed Response under "serviceData". Any other reply is returned as the status text
 * itself. On IOException the exception is reported and the map comes back empty, with no
 * "serviceStatus" key.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;

import com.dormevo.core.business.service.BaseUrlService;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.SyncBean;
import com.google.gson.Gson;

import app.remote.BaseService;
import app.util.HttpClient;
import app.util2.CrashReporter;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudReportClient extends BaseUrlService {

    /**
     * Action paths are appended with no separator. The default ends with a slash, so a configured
     * value needs its own trailing slash.
     */
    private final String reportBaseUrl;

    public CloudReportClient(Context context) {
        super(context);
        // The system property "app.cloudReport.baseUrl" points it at another server.
        reportBaseUrl = System.getProperty("app.cloudReport.baseUrl", "http://report.example:8080/reportRestaurant/");
    }

    /**
     * Logs in to the cloud report server.
     *
     * @param email    email
     * @param password password
     * @param refresh  refresh
     * @return ret data
     */
    public Map<String, Object> login(String email,
                                     String password, boolean refresh) {

        Map<String, Object> ret = new HashMap<>();
        try {
            String url = reportBaseUrl + "syncUpload/login.action";
            Map<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("password", password);
            params.put("refresh", refresh);
            Gson gson = BaseService.gson;
            String data = gson.toJson(params);

            String json = HttpClient.postJson(url, data);
            // check if format is json error or json data
            if (!TextValidator.containsValue(json, "{")
                    || json.length() <= 10) {
                // When TextValidator.containsValue finds no "{", or the reply is ten characters or
                // fewer, the reply is passed back as the status itself. For example, a bare reply
                // "22" becomes serviceStatus "22".
                ret.put("serviceStatus", json);
                return ret;
            }
            // The anonymous TypeToken subclass keeps the full generic type Response<Account>, so
            // Gson can build the nested data object instead of a plain map.
            Type token = new com.google.gson.reflect.TypeToken<Response<Account>>() {
            }.getType();
            Response<Account> response = gson.fromJson(json, token);
            ret.put("serviceStatus", "1");
            ret.put("serviceData", response);

        } catch (IOException e) {
            CrashReporter.recordException(e);
        }
        return ret;

    }

    public Map<String, Object> register(Account account) {
        Map<String, Object> ret = new HashMap<>();
        try {
            String url = reportBaseUrl + "syncUpload/register.action";
            Map<String, Object> params = new HashMap<>();
            params.put("account", account);
            Gson gson = BaseService.gson;
            String data = gson.toJson(params);

            String json = HttpClient.postJson(url, data);
            // check if format is json error or json data
            if (!TextValidator.containsValue(json, "{")) {
                // Unlike login, there is no length test here, so a short reply that contains "{"
                // is still parsed as JSON.
                ret.put("serviceStatus", json);
                return ret;
            }

            Type token = new com.google.gson.reflect.TypeToken<Response<Object>>() {
            }.getType();
            Response<Object> o = gson.fromJson(json, token);
            ret.put("serviceStatus", "1");
            ret.put("serviceData", o);

        } catch (IOException e) {
            CrashReporter.recordException(e);
        }
        return ret;

    }

    public Map<String, Object> sync(List<SyncBean> syncBeanList) {
        Map<String, Object> ret = new HashMap<>();
        try {
            String url = reportBaseUrl + "syncUpload/sync.action";
            Map<String, Object> params = new HashMap<>();
            params.put("syncBeanList", syncBeanList);
            Gson gson = BaseService.gson;
            String data = gson.toJson(params);

            String json = HttpClient.postJson(url, data);
            // The caller's list is emptied once the post returns, and the uploaded records come
            // back only through the parsed response. If postJson throws, the list is left as it
            // was.
            syncBeanList.clear();
            params.clear();
            // check if format is json error or json data
            if (!TextValidator.containsValue(json, "{")) {
                ret.put("serviceStatus", json);
                return ret;
            }
            Type token = new com.google.gson.reflect.TypeToken<Response<List<SyncBean>>>()
            {
            }.getType();
            Response<List<SyncBean>> response = gson.fromJson(json, token);
            ret.put("serviceStatus", "1");
            ret.put("serviceData", response);
        } catch (IOException e) {
            CrashReporter.recordException(e);
        }
        return ret;
    }
}
