/*
 * Reads and saves the permissions of one role on the server and returns the role's permission list
 * each time. Both public methods build a map keyed by roleId and go through postList. postList
 * posts the JSON, checks the reply for "[" and parses it as List<RolePermission>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Role permission calls on the rolePermissionService path. Both calls return the role's
 * permission list.
 */
public class RolePermissionRemoteService extends BaseUrlService {

    public RolePermissionRemoteService(Context context) {
        super(context);
    }

    public ApiResponse<List<RolePermission>> getRolePermissions(int roleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        // The body is the single key roleId, so getRolePermissions(2) sends {"roleId":2}.
        return postList("rolePermissionService/fetch.action", gson.toJson(params));
    }

    public ApiResponse<List<RolePermission>> saveRolePermissions(int roleId, List<RolePermission> permissions) {
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        // The role id and the full permission list go into one object; the saved permissions come
        // back parsed the same way as a fetch.
        params.put("permissionList", permissions);
        return postList("rolePermissionService/update.action", gson.toJson(params));
    }

    private ApiResponse<List<RolePermission>> postList(String action, final String json) {
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<RolePermission>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The marker is "[", the opening of a JSON array, where the category and discount
                // services check the reply for "name".
                return TextValidator.containsValue(response, "[");
            }

            @Override
            public ApiResponse<List<RolePermission>> parse(String body) {
                // The anonymous TypeToken keeps List<RolePermission> at runtime, so gson builds
                // RolePermission elements.
                Type type = new TypeToken<List<RolePermission>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }
        });
    }
}
