/*
 * Posts a CFDOrder as JSON to a server whose address is fixed per instance, and maps the reply
 * into an ApiResponse that carries no data.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;

import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CfdService extends BaseService {
    private final String baseUrl;

    public CfdService(Context context, String serverIp) {
        super(context);
        // Every request URL is built from this prefix, so serverIp is expected without a scheme
        // and may carry a port, as in host:8080.
        baseUrl = "http://" + serverIp + "/posst/";
    }
    
    public ApiResponse<java.lang.Void> sendOrder(CFDOrder order) {
        Map<String, CFDOrder> param = new HashMap<>();
        param.put("cfdOrder", order);
        String jsonStr = gson.toJson(param);

        String serviceUrl = baseUrl + "CFDHttpServer/sendOrder.action";

        // The order is sent wrapped under the key cfdOrder. onError and onStatus both hand the raw
        // reply, together with this callback, to ResultFactory.
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(serviceUrl, jsonStr);
            }

            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }
        });
    }
}
