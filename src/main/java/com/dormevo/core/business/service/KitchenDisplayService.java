/*
 * Reads and saves kitchen display settings on the POS server. fetch issues a GET with no body
 * through callWithRetry and parses the reply as a list of KitchenDisplay. update wraps one display
 * in a JSON object, posts it through execute, and gets back a result carrying only the status that
 * ResultFactory builds.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.KitchenDisplay;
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

public class KitchenDisplayService extends BaseUrlService {

    public KitchenDisplayService(Context context) {
        super(context);
    }

    public ApiResponse<List<KitchenDisplay>> fetch() {

        final String url = baseUrl + "kitchenDisplaySettingService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<KitchenDisplay>>() {

            @Override
            public String call() throws IOException {
                // The request sends no parameters, so every call asks for the same list.
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String json) {
                // Each KitchenDisplay in the reply carries an address field, so a list with at
                // least one entry passes the check. An empty [] has no such key.
                return TextValidator.containsValue(json, "address");
            }

            @Override
            public ApiResponse<List<KitchenDisplay>> parse(String json) {
                Type type = new TypeToken<List<KitchenDisplay>>() {
                }.getType();
                List<KitchenDisplay> list = gson.fromJson(json, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<KitchenDisplay>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * The display is sent under the key kitchenDisplay as a nested JSON object.
     */
    public ApiResponse<Void> update(KitchenDisplay kitchenDisplay) {

        Map<String, Object> map = new HashMap<>();
        map.put("kitchenDisplay", kitchenDisplay);
        String json = gson.toJson(map);

        final String url = baseUrl + "kitchenDisplaySettingService/update.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                // This post goes through ApiClient.postSetting, not the postOrder used by the cash
                // and receipt services.
                return ApiClient.postSetting(url, json);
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
