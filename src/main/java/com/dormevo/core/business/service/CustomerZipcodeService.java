/*
 * Wraps the remote customer zipcode endpoints. Each public method turns its arguments into a JSON
 * object with the inherited gson, appends an endpoint path to the inherited baseUrl, and passes an
 * anonymous callback to the inherited callWithRetry or execute helper. In each callback, call()
 * makes the HTTP request through ApiClient, isValid() screens the raw reply text, parse() reads
 * the body as a List<CustomerZipcode>, and error() builds the failure result. Only
 * deleteAllCustomerZipcodes takes the status path and yields ApiResponse<Void>; the other five
 * methods return the parsed list.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.RetryResultFactory;
import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. gson, baseUrl and both callback types come from BaseUrlService,
 * and the constructor only forwards its Context.
 */
public class CustomerZipcodeService extends BaseUrlService {

    public CustomerZipcodeService(Context context) {
        super(context);
    }

    public ApiResponse<List<CustomerZipcode>> addCustomerZipcode(
            CustomerZipcode customerZipcode) {

        // Nests the bean under the key customerZipcode, so the body is an object with one member,
        // {"customerZipcode": {...}}, not the bare bean.
        Map<String, Object> params = new HashMap<>();
        params.put("customerZipcode", customerZipcode);

        String json = gson.toJson(params);
        // The path is appended with no separator, so baseUrl itself has to end with the slash.
        String url = baseUrl + "customerZipcodeService/add.action";

        // Every callWithRetry call in this class passes the same arguments, 1 and 500L. Changing
        // them for one endpoint means editing that single call.
        return callWithRetry(1, 500L,
                new RetryCallback<List<CustomerZipcode>>() {

            @Override
            public String call() throws IOException {
                // url and json are captured by the anonymous class, so they must stay effectively
                // final in the enclosing method.
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The raw reply is checked against the zipCode field name before it is treated as
                // zipcode data.
                return TextValidator.containsValue(response, "zipCode");
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> parse(String body) {
                // The anonymous TypeToken subclass keeps the List<CustomerZipcode> type argument
                // that erasure would drop. Without it, Gson would build generic maps instead of
                // CustomerZipcode elements.
                Type type = new TypeToken<List<CustomerZipcode>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> error(String e) {
                // Here this is the anonymous callback, not the service, so the callback object is
                // what the factory receives.
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> addAllCustomerZipcodes(
            List<CustomerZipcode> customerZipcodes) {

        Map<String, Object> params = new HashMap<>();
        // Uses the plural key customerZipcodes, and the whole list is written as a JSON array
        // inside the object.
        params.put("customerZipcodes", customerZipcodes);

        String json = gson.toJson(params);
        String url = baseUrl + "customerZipcodeService/addAll.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<CustomerZipcode>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "zipCode");
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> parse(String body) {
                Type type = new TypeToken<List<CustomerZipcode>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> deleteCustomerZipcode(int id) {
        Map<String, Object> params = new HashMap<>();
        // The int is boxed and written as a plain number; for example, id 42 gives {"id":42}.
        params.put("id", id);

        String json = gson.toJson(params);
        String url = baseUrl + "customerZipcodeService/delete.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<CustomerZipcode>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The delete reply gets the same zipCode check and is parsed as a zipcode list, so
                // a delete returns records rather than a status.
                return TextValidator.containsValue(response, "zipCode");
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> parse(String body) {
                Type type = new TypeToken<List<CustomerZipcode>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<Void> deleteAllCustomerZipcodes() {
        String url = baseUrl + "customerZipcodeService/deleteAll.action";

        // No body is built: this is a GET, and the reply goes to onStatus, which produces
        // ApiResponse<Void> through ResultFactory with no Gson parsing.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String e) {
                return ResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> fetchCustomerZipcodes() {

        // A GET with no payload. Its reply is validated and parsed exactly like the write
        // endpoints.
        String url = baseUrl + "customerZipcodeService/fetch.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<CustomerZipcode>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "zipCode");
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> parse(String body) {
                Type type = new TypeToken<List<CustomerZipcode>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> updateCustomerZipcode(
            CustomerZipcode customerZipcode) {

        Map<String, Object> params = new HashMap<>();
        // Same payload shape as addCustomerZipcode; only the update.action path differs.
        params.put("customerZipcode", customerZipcode);

        String json = gson.toJson(params);
        String url = baseUrl + "customerZipcodeService/update.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<CustomerZipcode>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "zipCode");
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> parse(String body) {
                Type type = new TypeToken<List<CustomerZipcode>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<CustomerZipcode>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }
}
