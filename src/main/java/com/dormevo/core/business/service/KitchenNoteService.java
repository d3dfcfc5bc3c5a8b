/*
 * Sends kitchen note changes to the server and reads the note list back from each reply.
 * addKitchenNote, deleteKitchenNote, listKitchenNotes and updateKitchenNote all go through
 * postList. Its RetryCallback posts the JSON, checks the reply for "name" and parses it into a
 * KitchenNote list. updateKitchenNoteGroups instead sends a flag and a group map through execute
 * with a StatusCallback that only performs the post.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen note calls on the kitchenNoteService path. Every write returns the full KitchenNote
 * list; updateKitchenNoteGroups reports status only.
 */
public class KitchenNoteService extends BaseUrlService {

    public KitchenNoteService(Context context) {
        super(context);
    }

    public ApiResponse<List<KitchenNote>> addKitchenNote(KitchenNote note) {
        Map<String, Object> params = new HashMap<>();
        params.put("kitchenNote", note);
        return postList("kitchenNoteService/add.action", gson.toJson(params));
    }

    public ApiResponse<List<KitchenNote>> deleteKitchenNote(long noteId) {
        Map<String, Object> params = new HashMap<>();
        // The long noteId is written as a plain number, so deleteKitchenNote(9) sends {"id":9}.
        params.put("id", noteId);
        return postList("kitchenNoteService/delete.action", gson.toJson(params));
    }

    public ApiResponse<List<KitchenNote>> listKitchenNotes() {
        return postList("kitchenNoteService/fetch.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<KitchenNote>> updateKitchenNote(KitchenNote note) {
        Map<String, Object> params = new HashMap<>();
        params.put("kitchenNote", note);
        return postList("kitchenNoteService/update.action", gson.toJson(params));
    }

    public ApiResponse<Void> updateKitchenNoteGroups(boolean add, Map<String, Integer> groups) {
        Map<String, Object> params = new HashMap<>();
        // Both keys go into one JSON object, for example {"add":true,"groupMap":{"2":1}}; a
        // HashMap keeps no key order, so the two keys may be written in either order.
        params.put("add", add);
        params.put("groupMap", groups);
        final String json = gson.toJson(params);
        final String url = baseUrl + "kitchenNoteService/updateGroup.action";
        // The callback has no isValid and no parse, so the caller gets status only and must fetch
        // the notes again to see the new grouping.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    private ApiResponse<List<KitchenNote>> postList(String action, final String json) {
        final String url = baseUrl + action;
        // The url and json locals are final because the anonymous RetryCallback reads them after
        // postList has returned the callback to callWithRetry.
        return callWithRetry(1, 500L, new RetryCallback<List<KitchenNote>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<KitchenNote>> parse(String body) {
                // The list type comes from KitchenNoteTypeToken rather than from an inline
                // anonymous TypeToken, and its getType result decides which element class gson
                // builds.
                List<KitchenNote> list = gson.fromJson(body, new KitchenNoteTypeToken().getType());
                return ApiResponse.success(list);
            }
        });
    }
}
