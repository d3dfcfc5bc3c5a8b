/*
 * Client for table records on the mgrTableService endpoints: add, update, delete one, delete by
 * group, reorder and bulk import. Each method wraps its argument under one key, serializes it with
 * BaseService.gson, posts it, and passes an anonymous StatusCallback to the inherited execute
 * method rather than callWithRetry. No response here is parsed into beans. onStatus hands the raw
 * body to ResultFactory.status and onError hands the message to ResultFactory.error, so every
 * method returns ApiResponse<Void>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableService extends BaseUrlService {

    public TableService(Context context) {
        super(context);
    }

    public ApiResponse<Void> addTable(Table t) {
        Map<String, Table> map = new HashMap<>();
        // Payload is {"table":{...}}; update uses the same key, so only the URL path tells the two
        // requests apart.
        map.put("table", t);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "mgrTableService/add.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                // The raw body goes straight to ResultFactory.status together with this callback;
                // no Gson parsing takes place.
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                // this is the anonymous StatusCallback instance, not the TableService.
                return ResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<Void> updateTable(Table t) {
        Map<String, Table> map = new HashMap<>();
        map.put("table", t);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "mgrTableService/update.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<Void> deleteTable(long id) {
        Map<String, Long> map = new HashMap<>();
        // Example: deleteTable(3L) posts {"tableId":3}.
        map.put("tableId", id);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "mgrTableService/delete.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<Void> deleteTablesByGroup(int groupId) {
        Map<String, Integer> map = new HashMap<>();
        // Sends only the group id, e.g. {"tableGroupId":4} for groupId 4, to the deleteAll path.
        map.put("tableGroupId", groupId);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "mgrTableService/deleteAll.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * The caller's map is nested whole under sequenceMap, so {"A":1,"B":2} is sent as
     * {"sequenceMap":{"A":1,"B":2}}; an empty map yields {"sequenceMap":{}}.
     */
    public ApiResponse<Void> updateTableSequence(Map<String, Integer> temp) {

        Map<String, Map<String, Integer>> map = new HashMap<>();
        map.put("sequenceMap", temp);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "mgrTableService/updateSequence.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });

    }

    /**
     * The full list is sent in one request under tableList, so the whole import is carried by a
     * single execute call.
     */
    public ApiResponse<Void> importTables(List<Table> tableList) {
        Map<String, List<Table>> map = new HashMap<>();
        map.put("tableList", tableList);
        String json = BaseService.gson.toJson(map);
        // Gson writes a List as a JSON array in iteration order, so the tables reach the
        // importData path in the caller's order.
        String url = baseUrl + "mgrTableService/importData.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

}
