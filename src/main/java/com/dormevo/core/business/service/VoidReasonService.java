/*
 * Sends void reason notes to voidReasonService and reads each reply as a list of notes. Each
 * method builds a one-entry map, serialises it with BaseService.gson and posts it through
 * ApiClient.postSetting to a path under the inherited baseUrl. All four use callWithRetry with the
 * arguments 1 and 500 and a RetryCallback. Its call sends the body, isValid checks the reply
 * through TextValidator.containsValue with the text name, and parse reads it as a List<Note>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.remote.BaseService;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoidReasonService extends BaseUrlService {


    /**
     * Only forwards the context to BaseUrlService, which supplies baseUrl.
     */
    public VoidReasonService(Context context) {
        super(context);
    }

    /**
     * The Note goes under the key note; update sends the same shape and differs only by its path.
     */
    public ApiResponse<List<Note>> addVoidReason(Note note) {
        Map<String, Object> map = new HashMap<>();
        map.put("note", note);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "voidReasonService/add.action";
        // url and jsonData are final locals captured by the anonymous RetryCallback, so each time
        // call runs it posts the same body.
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Note>>() {

            @Override
            public ApiResponse<List<Note>> parse(String json) {
                // A TypeToken subclass is needed because List<Note>.class does not exist; without
                // it Gson would return maps instead of Note objects.
                Type listType = new TypeToken<List<Note>>() {
                }.getType();
                List<Note> noteList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(noteList);
            }

            @Override
            public boolean isValid(String json) {
                // The check is only whether TextValidator.containsValue accepts the text name in
                // the reply.
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The id goes under the key noteId, not id as in the other services' deletes, so that key must
     * match what the server reads.
     */
    public ApiResponse<List<Note>> deleteVoidReason(int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("noteId", id);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "voidReasonService/delete.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Note>>() {

            @Override
            public ApiResponse<List<Note>> parse(String json) {
                Type listType = new TypeToken<List<Note>>() {
                }.getType();
                List<Note> noteList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(noteList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * reasonType is sent as a JSON number; its meaning is set by the server, and this method
     * passes it through as given.
     */
    public ApiResponse<List<Note>> fetchVoidReasons(int reasonType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("reasonType", reasonType);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "voidReasonService/fetch.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Note>>() {

            @Override
            public ApiResponse<List<Note>> parse(String json) {
                Type listType = new TypeToken<List<Note>>() {
                }.getType();
                List<Note> noteList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(noteList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The full Note is serialised, so every field Gson writes for it is sent, not only the changed
     * ones.
     */
    public ApiResponse<List<Note>> updateVoidReason(Note note) {
        Map<String, Object> map = new HashMap<>();
        map.put("note", note);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "voidReasonService/update.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Note>>() {

            @Override
            public ApiResponse<List<Note>> parse(String json) {
                Type listType = new TypeToken<List<Note>>() {
                }.getType();
                List<Note> noteList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(noteList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }
}
