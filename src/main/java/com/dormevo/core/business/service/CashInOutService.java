/*
 * Client for cash-in and cash-out entries on the POS server, offering only the write actions add,
 * delete and update. Each method wraps its arguments in a HashMap, serializes it with gson into
 * one JSON object, and posts it with ApiClient.postOrder to an action under cashInOutService.
 * Results pass through execute and a StatusCallback whose onStatus and onError both delegate to
 * ResultFactory, so callers get a status and no data back.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.product.bean.ApiResponse;

import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CashInOutService extends BaseUrlService {

    public CashInOutService(Context context) {
        super(context);
    }

    /**
     * The entry travels under the key cashInOut. update uses the same key, so add and update
     * differ only in the action path.
     */
    public ApiResponse<Void> add(CashInOut cashInOut) {

        Map<String, Object> map = new HashMap<>();
        map.put("cashInOut", cashInOut);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashInOutService/add.action";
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
     * Both the entry's id and its close-out's id are sent as JSON numbers, e.g.
     * {"cashInOutId":7,"closeOutId":3}. Key order may differ because a HashMap keeps none.
     */
    public ApiResponse<Void> delete(long cashInOutId, long closeOutId) {

        Map<String, Object> map = new HashMap<>();
        map.put("cashInOutId", cashInOutId);
        map.put("closeOutId", closeOutId);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashInOutService/delete.action";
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
     * Sends the full bean rather than changed fields only, so every field of the entry as it is in
     * memory reaches the server.
     */
    public ApiResponse<Void> update(CashInOut cashInOut) {

        Map<String, Object> map = new HashMap<>();
        map.put("cashInOut", cashInOut);
        String json = gson.toJson(map);

        final String url = baseUrl + "cashInOutService/update.action";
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
}
