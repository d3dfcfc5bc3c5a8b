/*
 * Sends requests to the settings endpoints under baseUrl + "settingService/". The two reads,
 * fetchInvoiceNum and fetchOrderNum, use GET through callWithRetry and parse the reply into a
 * string-to-string map after a key check. Every other method is status-only and goes through
 * execute. The three without parameters use GET. The updates serialize their arguments into a
 * HashMap and send the JSON with ApiClient.postOrder. The class keeps no state of its own beyond
 * the inherited baseUrl and gson.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;
import app.remote.BaseService;
import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingService extends BaseUrlService {
    public SettingService(Context context) {
        super(context);
    }

    /**
     * A GET with no body; the reply reaches the caller only as the status handed to onStatus.
     */
    public ApiResponse<java.lang.Void> clearInventoryMinusQty() {
        final String url = baseUrl + "settingService/clearInventoryMinusQty.action";
        // execute receives an anonymous StatusCallback whose call() does the network work; url is
        // final so the callback can capture it.
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                // getRequest carries no body, so nothing is serialized for this call.
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse onStatus(String status) {
                // this is the callback instance, not the SettingService.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Returns the reply as a Map<String, String>, so a numeric JSON value arrives in its string
     * form; for example, 1001 becomes "1001".
     */
    public ApiResponse<Map<String, String>> fetchInvoiceNum() {
        final String url = baseUrl + "settingService/fetchInvoiceNum.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<Map<String, String>>() {
            @Override
            public String call() throws IOException {
                // The reads take no parameters, so they use GET.
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Map<String, String>> parse(String response) {
                // The anonymous TypeToken is needed because a generic Map<String, String> has no
                // class literal.
                Type type = new com.google.gson.reflect.TypeToken<Map<String, String>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                // prefInvoiceNum is the key name handed to TextValidator.containsValue as the
                // marker of a usable reply.
                return TextValidator.containsValue(response, "prefInvoiceNum");
            }

            @Override
            public ApiResponse error(String message) {
                // this is the retry callback, handed to RetryResultFactory together with the
                // message.
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Mirrors fetchInvoiceNum against fetchOrderNum.action, with prefOrderNum as the marker key.
     */
    public ApiResponse<Map<String, String>> fetchOrderNum() {
        final String url = baseUrl + "settingService/fetchOrderNum.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<Map<String, String>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Map<String, String>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<Map<String, String>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "prefOrderNum");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * A status-only GET with no body, the reset counterpart of fetchInvoiceNum.
     */
    public ApiResponse<java.lang.Void> resetInvoiceNumber() {
        final String url = baseUrl + "settingService/resetInvoiceNumber.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same as resetInvoiceNumber, but against resetOrderNumber.action.
     */
    public ApiResponse<java.lang.Void> resetOrderNumber() {
        final String url = baseUrl + "settingService/resetOrderNumber.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * The whole Company object goes under the company key, not a single gratuity value; updateTax
     * and updateServiceFee send it under the same key.
     */
    public ApiResponse<java.lang.Void> updateGratuity(Company company) {
        final Map<String, Object> param = new HashMap<>();
        // The map has Object values, so gson serializes the Company as a nested JSON object.
        param.put("company", company);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateGratuity.action";
        // The status callbacks of all update methods are identical; only url and request differ.
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                // Setting updates post through postOrder, unlike ModifierService, which posts
                // through postSetting.
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * All three parts go as strings, so an initial such as "0001" keeps its leading zeros. Prefix
     * "INV-", initial "0001" and suffix "-A" give
     * {"invoiceNumPrefix":"INV-","invoiceNumInitial":"0001","invoiceNumSuffix":"-A"}, with key
     * order left to HashMap.
     */
    public ApiResponse<java.lang.Void> updateInvoiceNum(String invoiceNumPrefix, String invoiceNumInitial,
                                                        String invoiceNumSuffix) {
        final Map<String, Object> param = new HashMap<>();
        param.put("invoiceNumPrefix", invoiceNumPrefix);
        param.put("invoiceNumInitial", invoiceNumInitial);
        param.put("invoiceNumSuffix", invoiceNumSuffix);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateInvoiceNum.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * The Locale object itself is placed in the body; its JSON form is whatever the inherited gson
     * produces for a Locale.
     */
    public ApiResponse<java.lang.Void> updateLanguage(Locale locale) {
        final Map<String, Object> param = new HashMap<>();
        param.put("locale", locale);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateLanguage.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Only the starting order number is sent, as a string; unlike updateInvoiceNum, there is no
     * prefix or suffix.
     */
    public ApiResponse<java.lang.Void> updateOrderNum(String orderNumInitial) {
        final Map<String, Object> param = new HashMap<>();
        param.put("orderNumInitial", orderNumInitial);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateOrderNum.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Writes any preference name and value pair to one endpoint: keyName "x" and keyValue "y" give
     * {"keyName":"x","keyValue":"y"}. Both are strings, so callers must convert numbers or flags
     * themselves.
     */
    public ApiResponse<java.lang.Void> updatePreference(String keyName, String keyValue) {
        final Map<String, Object> param = new HashMap<>();
        param.put("keyName", keyName);
        param.put("keyValue", keyValue);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updatePreference.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the Company together with serviceType as a JSON number; for serviceType 2, the body
     * holds "serviceType":2 beside the company object.
     */
    public ApiResponse<java.lang.Void> updateServiceFee(Company company, int serviceType) {
        final Map<String, Object> param = new HashMap<>();
        param.put("company", company);
        // The int is boxed to Integer when it is put in the map.
        param.put("serviceType", serviceType);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateServiceFee.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same body shape as updateGratuity, posted to updateTax.action.
     */
    public ApiResponse<java.lang.Void> updateTax(Company company) {
        final Map<String, Object> param = new HashMap<>();
        param.put("company", company);
        final String request = gson.toJson(param);
        final String url = baseUrl + "settingService/updateTax.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }
}
