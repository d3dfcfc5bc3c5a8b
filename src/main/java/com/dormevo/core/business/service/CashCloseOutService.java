/*
 * Client for cash close-out records on the POS server, with one method per remote action. Each
 * method puts its arguments into a HashMap, turns it into one JSON object with the inherited gson,
 * and posts it with ApiClient.postOrder to baseUrl plus an action path. The write actions add,
 * delete and deleteAll go through execute with a StatusCallback whose onStatus and onError both
 * delegate to ResultFactory. The read actions and start go through callWithRetry with a
 * RetryCallback that screens the raw reply for a marker key, parses it with gson, or builds an
 * error through RetryResultFactory. The map keys are the names the server reads, so renaming one
 * changes the request.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashCloseOutService extends BaseUrlService {

    public CashCloseOutService(Context context) {
        super(context);
    }

    /**
     * Sends the whole close-out bean under the key cashCloseOut, which gson writes as a nested
     * object, as in {"cashCloseOut":{...}}.
     */
    public ApiResponse<Void> add(CashCloseOut cashCloseOut) {

        Map<String, Object> map = new HashMap<>();
        map.put("cashCloseOut", cashCloseOut);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/add.action";
        // Both callback branches hand this callback and the status to ResultFactory, so the
        // returned ApiResponse<Void> carries no data, only what ResultFactory sets.
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }

    /**
     * closeOutId is boxed to Long and written as a JSON number, so 42 becomes {"closeOutId":42}.
     */
    public ApiResponse<Void> delete(long closeOutId) {

        Map<String, Object> map = new HashMap<>();
        map.put("closeOutId", closeOutId);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/delete.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }

    /**
     * The range keys are fromTime and endTime, unlike fetch, which sends toTime. Both strings are
     * sent unchanged, so their format is whatever the server parses.
     */
    public ApiResponse<Void> deleteAll(String fromTime, String endTime) {

        Map<String, Object> map = new HashMap<>();
        map.put("fromTime", fromTime);
        map.put("endTime", endTime);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/deleteAll.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }

    public ApiResponse<List<CashCloseOut>> fetch(String fromTime, String toTime) {

        Map<String, Object> map = new HashMap<>();
        map.put("fromTime", fromTime);
        map.put("toTime", toTime);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/fetch.action";
        // callWithRetry gets the arguments 1 and 500L and this callback. call performs the post,
        // isValid screens the raw text, and parse converts it.
        return callWithRetry(1, 500L, new RetryCallback<List<CashCloseOut>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // A serialized CashCloseOut carries startAmount, so a reply that lists at least
                // one close-out contains it. A bare [] does not.
                return TextValidator.containsValue(json, "startAmount");
            }

            @Override
            public ApiResponse<List<CashCloseOut>> parse(String json) {
                // The anonymous TypeToken subclass keeps the generic List<CashCloseOut> at
                // runtime, which erasure would otherwise lose, so gson builds CashCloseOut
                // elements rather than plain maps.
                Type type = new TypeToken<List<CashCloseOut>>() {
                }.getType();
                List<CashCloseOut> result = gson.fromJson(json, type);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<List<CashCloseOut>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Reads a close-out summary as a loose key/value map. The query combines the time range, the
     * close-out and drawer ids, and the isRefundNew flag.
     */
    public ApiResponse<Map<String, Object>> fetchCloseOut(String fromTime, String toTime,
            long closeOutId, int cashDrawerId, boolean isRefundNew) {

        Map<String, Object> map = new HashMap<>();
        map.put("fromTime", fromTime);
        map.put("toTime", toTime);
        map.put("closeOutId", closeOutId);
        map.put("cashDrawerId", cashDrawerId);
        map.put("isRefundNew", isRefundNew);
        String json = gson.toJson(map);

        // This path lies under cashInOutService, not under cashCloseOutService like the other
        // actions in this class.
        final String url = baseUrl + "cashInOutService/fetchCloseOut.action";
        return callWithRetry(1, 500L, new RetryCallback<Map<String, Object>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // The marker key here is serviceCashInAmount, so only a reply that carries that
                // field passes the check.
                return TextValidator.containsValue(json, "serviceCashInAmount");
            }

            @Override
            public ApiResponse<Map<String, Object>> parse(String json) {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // With Object as the value type, gson turns JSON numbers into Double and nested
                // objects into maps. A server value of 42 comes back as 42.0, so callers must cast
                // accordingly.
                Map<String, Object> result = gson.fromJson(json, type);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<Map<String, Object>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Reads the current close-out for one drawer and one cash-in/out type as a single bean.
     */
    public ApiResponse<CashCloseOut> fetchCurrent(int drawerId, int cashInOutType) {

        Map<String, Object> map = new HashMap<>();
        map.put("drawerId", drawerId);
        map.put("cashInOutType", cashInOutType);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/fetchCurrent.action";
        return callWithRetry(1, 500L, new RetryCallback<CashCloseOut>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // Uses the same startAmount marker as fetch, here applied to a single-object
                // reply.
                return TextValidator.containsValue(json, "startAmount");
            }

            @Override
            public ApiResponse<CashCloseOut> parse(String json) {
                CashCloseOut result = gson.fromJson(json, CashCloseOut.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<CashCloseOut> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Posts a close-out under the same key as add. Unlike add, it uses callWithRetry and parses
     * the reply into a CashCloseOut, which it returns as data.
     */
    public ApiResponse<CashCloseOut> start(CashCloseOut cashCloseOut) {

        Map<String, Object> map = new HashMap<>();
        map.put("cashCloseOut", cashCloseOut);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashCloseOutService/start.action";
        return callWithRetry(1, 500L, new RetryCallback<CashCloseOut>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "startAmount");
            }

            @Override
            public ApiResponse<CashCloseOut> parse(String json) {
                CashCloseOut result = gson.fromJson(json, CashCloseOut.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<CashCloseOut> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

}
