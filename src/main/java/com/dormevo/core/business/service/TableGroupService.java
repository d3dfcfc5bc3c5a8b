/*
 * Sends table group requests to the server. Save, update, delete and list each turn a map into
 * JSON with the inherited gson and pass it to postList. postList posts it to baseUrl plus the
 * action and parses the reply into a list of TableGroup. clearTableGroups instead sends a GET with
 * no body through execute and a StatusCallback.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table group calls on the mgrTableGroupService path. List calls read the reply as an array of
 * TableGroup; clearTableGroups reports status only.
 */
public class TableGroupService extends BaseUrlService {

    public TableGroupService(Context context) {
        super(context);
    }

    public ApiResponse<List<TableGroup>> saveTableGroup(TableGroup group) {
        Map<String, Object> params = new HashMap<>();
        // The group sits under the key "tableGroup", so Gson writes {"tableGroup":{...}};
        // updateTableGroup sends the same shape to its own action.
        params.put("tableGroup", group);
        return postList("mgrTableGroupService/add.action", gson.toJson(params));
    }

    public ApiResponse<List<TableGroup>> deleteTableGroup(int id) {
        Map<String, Object> params = new HashMap<>();
        // For id 7 the body is {"id":7}.
        params.put("id", id);
        return postList("mgrTableGroupService/delete.action", gson.toJson(params));
    }

    public ApiResponse<Void> clearTableGroups() {
        final String url = baseUrl + "mgrTableGroupService/deleteAll.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    public ApiResponse<List<TableGroup>> listTableGroups() {
        // An empty map serializes to "{}", so fetch still posts a JSON object.
        return postList("mgrTableGroupService/fetch.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<TableGroup>> updateTableGroup(TableGroup group) {
        Map<String, Object> params = new HashMap<>();
        params.put("tableGroup", group);
        return postList("mgrTableGroupService/update.action", gson.toJson(params));
    }

    private ApiResponse<List<TableGroup>> postList(String action, final String json) {
        // The action is appended to baseUrl unchanged, so no separator is added here; url and json
        // are final so the anonymous callback can capture them.
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<TableGroup>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The raw reply is tested with TextValidator for "name", apart from parse, which
                // reads it with the TableGroupListType type and wraps the list with
                // ApiResponse.success.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<TableGroup>> parse(String body) {
                List<TableGroup> list = gson.fromJson(body, new TableGroupListType().getType());
                return ApiResponse.success(list);
            }
        });
    }
}
