/*
 * Sends currency add, delete, fetch and update requests to the server and returns the currency
 * list decoded from each reply. Each method builds its request the same way: a JSON body from a
 * one-entry map (none for fetch), a URL from the inherited baseUrl, and an anonymous RetryCallback
 * passed to callWithRetry with the arguments 1 and 500. Each callback's isValid checks the reply
 * for "code", its parse decodes a List<Currency> with Gson, and its error branch builds the result
 * through RetryResultFactory.error.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class CurrencyService extends BaseUrlService {

    public CurrencyService(Context context) {
        super(context);
    }


    public ApiResponse<List<Currency>> addCurrency(Currency currency) {

        // The currency object is nested under "currency", giving a body of the form
        // {"currency":{...}} with the fields Gson reads from Currency.
        Map<String, Object> post = new HashMap<>();
        post.put("currency", currency);
        String body = gson.toJson(post);
        String url = baseUrl + "currencyService/add.action";
        // url and body are locals captured by the anonymous callback, so Java requires them to
        // stay effectively final; call() sends the same body each time it is invoked.
        return callWithRetry(1,
                500,
                new RetryCallback<List<Currency>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "code");
                    }

                    @Override
                    public ApiResponse<List<Currency>> parse(String response) {
                        Type type = new TypeToken<List<Currency>>() {
                        }.getType();
                        // Adding returns a whole List<Currency> decoded from the reply rather than
                        // the single added record; the captured TypeToken tells Gson the element
                        // type.
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<Currency>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<Currency>> deleteCurrency(int id) {
        Map<String, Object> post = new HashMap<>();
        // Only the id goes to the server, as {"currencyId": id}; the reply is still decoded as a
        // full currency list.
        post.put("currencyId", id);
        String body = gson.toJson(post);
        String url = baseUrl + "currencyService/delete.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<Currency>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "code");
                    }

                    @Override
                    public ApiResponse<List<Currency>> parse(String response) {
                        Type type = new TypeToken<List<Currency>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<Currency>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<Currency>> fetchCurrencies() {
        // Fetch sends no body: it is a plain GET through ApiClient.getRequest, while add, delete
        // and update POST through ApiClient.postSetting.
        String url = baseUrl + "currencyService/fetch.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<Currency>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.getRequest(url);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "code");
                    }

                    @Override
                    public ApiResponse<List<Currency>> parse(String response) {
                        Type type = new TypeToken<List<Currency>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<Currency>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }


    public ApiResponse<List<Currency>> updateCurrency(Currency currency) {
        Map<String, Object> post = new HashMap<>();
        // Update sends the same {"currency": ...} shape as addCurrency; only the action path in
        // the URL differs.
        post.put("currency", currency);
        String body = gson.toJson(post);
        String url = baseUrl + "currencyService/update.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<Currency>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "code");
                    }

                    @Override
                    public ApiResponse<List<Currency>> parse(String response) {
                        Type type = new TypeToken<List<Currency>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<Currency>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }
}
