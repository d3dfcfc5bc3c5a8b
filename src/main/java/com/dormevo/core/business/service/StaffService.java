/*
 * Sends staff changes to the server and reads the full user list back from each reply. addUser,
 * deleteUser, listStaff and updateUser each build a request map, serialize it with gson and pass
 * it to postList. postList posts the JSON through one RetryCallback, which checks the reply for
 * "password" and parses it as List<User>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff (user) calls on the userService path. Every call returns the full User list; a refused
 * write comes back as its status code.
 */
public class StaffService extends BaseUrlService {

    public StaffService(Context context) {
        super(context);
    }

    public ApiResponse<List<User>> addUser(User user) {
        Map<String, Object> params = new HashMap<>();
        // The user goes under one key, so the body is {"user":{...}} with the user's fields nested
        // inside.
        params.put("user", user);
        return postList("userService/add.action", gson.toJson(params));
    }

    public ApiResponse<List<User>> deleteUser(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The int id is written as a plain JSON number, so deleteUser(5) sends {"id":5}.
        return postList("userService/delete.action", gson.toJson(params));
    }

    public ApiResponse<List<User>> listStaff() {
        // Listing the staff posts the empty object {}, so it can share postList with the writes.
        return postList("userService/fetch.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<User>> updateUser(User user) {
        Map<String, Object> params = new HashMap<>();
        params.put("user", user);
        return postList("userService/update.action", gson.toJson(params));
    }

    private ApiResponse<List<User>> postList(String action, final String json) {
        // url and json are final because the anonymous callback captures them; the arguments
        // passed to callWithRetry match those of the sibling services.
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<User>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // Replies are judged by the text "password", where the category and discount
                // services check for "name".
                return TextValidator.containsValue(response, "password");
            }

            @Override
            public ApiResponse<List<User>> parse(String body) {
                // The anonymous TypeToken keeps List<User> through erasure, so gson builds User
                // objects and not generic maps.
                Type type = new TypeToken<List<User>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }
        });
    }
}
