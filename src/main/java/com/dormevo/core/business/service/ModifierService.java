/*
 * Sends requests to the endpoints under baseUrl + "mgrModifierService/": delete, fetch and update
 * for groups, two in-use checks, and a sequence update. Calls that return groups go through
 * callWithRetry, with a callback that sends the request, checks the reply for a name field and
 * parses it into List<ModifierGroup>. Status-only calls go through execute. Every POST here uses
 * ApiClient.postSetting, and the group fetch is the only GET. Each method builds its JSON body and
 * URL once, before the callback that reuses them.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import app.remote.BaseService;
import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierService extends BaseUrlService {
    public ModifierService(Context context) {
        super(context);
    }

    /**
     * A boxed long id serializes as a JSON number, so modifierGroupId 42 gives
     * {"modifierGroupId":42}. The reply is parsed as a list of groups, the same shape
     * fetchModifierGroups returns.
     */
    public ApiResponse<List<ModifierGroup>> deleteModifierGroup(long modifierGroupId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("modifierGroupId", modifierGroupId);
        final String request = gson.toJson(param);
        final String url = baseUrl + "mgrModifierService/delete.action";
        // request and url are final locals because the anonymous callback captures them.
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<ModifierGroup>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, request);
            }

            @Override
            public ApiResponse<List<ModifierGroup>> parse(String response) {
                // The anonymous TypeToken keeps the element type ModifierGroup, which List.class
                // alone would lose to erasure.
                Type type = new com.google.gson.reflect.TypeToken<List<ModifierGroup>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                // The name field is the marker passed to TextValidator.containsValue; fetch and
                // update use the same check.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Takes no parameters, so nothing is serialized and the request carries no body.
     */
    public ApiResponse<List<ModifierGroup>> fetchModifierGroups() {
        final String url = baseUrl + "mgrModifierService/fetch.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<ModifierGroup>>() {
            @Override
            public String call() throws IOException {
                // Uses getRequest rather than postSetting because there is no body to send.
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<List<ModifierGroup>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<List<ModifierGroup>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * With a Void result, the callback has no parse step, so the in-use answer can reach the
     * caller only through the status handed to onStatus.
     */
    public ApiResponse<java.lang.Void> isModifierInUse(long modifierId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("modifierId", modifierId);
        final String request = gson.toJson(param);
        final String url = baseUrl + "mgrModifierService/isUseModifier.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                // this is the anonymous callback instance, not the ModifierService.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Follows the same pattern as isModifierInUse, keyed by modifierGroupId and posted to its own
     * endpoint.
     */
    public ApiResponse<java.lang.Void> isModifierGroupInUse(long modifierGroupId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("modifierGroupId", modifierGroupId);
        final String request = gson.toJson(param);
        final String url = baseUrl + "mgrModifierService/isUseModifierGroup.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, request);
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
     * Changes the caller's group: setModifiers replaces its modifier list before serialization, so
     * g keeps the new modifiers after the call returns, whatever the outcome.
     */
    public ApiResponse<List<ModifierGroup>> updateModifierGroup(ModifierGroup g, List<Modifier> modifiers) {
        g.setModifiers(modifiers);
        final Map<String, Object> param = new HashMap<>();
        // The group, with its modifiers nested inside, is the only entry in the body.
        param.put("modifierGroup", g);
        final String request = gson.toJson(param);
        final String url = baseUrl + "mgrModifierService/update.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<ModifierGroup>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, request);
            }

            @Override
            public ApiResponse<List<ModifierGroup>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<List<ModifierGroup>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The URL does not depend on isGroup; the flag travels only in the body. For isGroup true and
     * a map of "a"→1 and "b"→2, the body is {"sequenceMap":{"a":1,"b":2},"isGroup":true}, with key
     * order left to HashMap.
     */
    public ApiResponse<java.lang.Void> updateSequence(boolean isGroup, Map<String, Integer> sequenceMap) {
        final Map<String, Object> param = new HashMap<>();
        param.put("sequenceMap", sequenceMap);
        param.put("isGroup", isGroup);
        final String request = gson.toJson(param);
        final String url = baseUrl + "mgrModifierService/updateSequence.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, request);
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
