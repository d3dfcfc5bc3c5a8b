/*
 * Sends category changes to the server and reads each reply back as a category list. Each list
 * call serializes a request map with gson and hands the URL and body to callWithRetry through a
 * RetryCallback. In that callback, call makes the request, isValid judges the raw reply and parse
 * reads it as List<Category>. Of the six list methods, five share that callback through postList;
 * fetch builds its own around a GET. updateSequence uses execute with a StatusCallback that
 * implements only call, so it returns status without a parsed body.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category calls on the mgrCategoryService path. List calls read the reply as an array of
 * Category; updateSequence reports status only.
 */
public class CategoryRemoteService extends BaseUrlService {

    /**
     * The context is passed only to BaseUrlService; baseUrl and gson, used by every call below,
     * are declared there, not in this class.
     */
    public CategoryRemoteService(Context context) {
        super(context);
    }

    public ApiResponse<List<Category>> add(Category category) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        // Gson writes the one-key map as a JSON object, so the body is {"category":{...}} with the
        // category's own fields nested inside.
        return postList("mgrCategoryService/add.action", gson.toJson(params));
    }

    public ApiResponse<List<Category>> delete(long id) {
        Map<String, Object> params = new HashMap<>();
        // The long id is written as a plain JSON number, so delete(12) sends {"id":12}.
        params.put("id", id);
        return postList("mgrCategoryService/delete.action", gson.toJson(params));
    }

    public ApiResponse<List<Category>> deleteAll() {
        // An empty HashMap serializes to {}, so the server still receives a JSON object body
        // rather than an empty one.
        return postList("mgrCategoryService/deleteAll.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<Category>> fetch() {
        // fetch cannot reuse postList, because postList always posts through ApiClient.postSetting
        // while fetch sends a GET with no body; its isValid and parse match postList's.
        final String url = baseUrl + "mgrCategoryService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Category>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Category>> parse(String body) {
                // The anonymous TypeToken subclass keeps List<Category> past erasure, so gson
                // builds Category objects for the elements rather than generic maps.
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }
        });
    }

    public ApiResponse<List<Category>> importData(List<Category> categoryList) {
        Map<String, Object> params = new HashMap<>();
        // The whole list goes out in one request under the single key categoryList.
        params.put("categoryList", categoryList);
        return postList("mgrCategoryService/importData.action", gson.toJson(params));
    }

    public ApiResponse<List<Category>> update(Category category) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        return postList("mgrCategoryService/update.action", gson.toJson(params));
    }

    public ApiResponse<Void> updateSequence(Map<String, Integer> sequenceMap) {
        Map<String, Object> params = new HashMap<>();
        params.put("sequenceMap", sequenceMap);
        // The map is serialized here, outside the callback, so it is turned into JSON once, no
        // matter how often call runs; json and url are final so that the anonymous callback can
        // read them.
        final String json = gson.toJson(params);
        final String url = baseUrl + "mgrCategoryService/updateSequence.action";
        // The StatusCallback supplies only call, with no validity check and no parse, so the Void
        // result carries the outcome alone, with no refreshed category list.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    private ApiResponse<List<Category>> postList(String action, final String json) {
        // The action has no leading slash and is appended to baseUrl as is, for example baseUrl +
        // "mgrCategoryService/add.action".
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<Category>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // This is the same check that fetch applies, so a reply is judged by the text
                // "name" whether it came from a GET or a POST.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Category>> parse(String body) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }
        });
    }
}
