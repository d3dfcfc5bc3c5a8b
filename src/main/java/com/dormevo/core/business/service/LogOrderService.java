/*
 * Sends one order log entry to the POS server. add wraps the LogOrder under the key orderLog,
 * serializes it with gson and posts it with ApiClient.postOrder. execute and a StatusCallback that
 * delegates both onStatus and onError to ResultFactory turn the reply into an ApiResponse with no
 * data.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.product.bean.ApiResponse;

import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LogOrderService extends BaseUrlService {

    public LogOrderService(Context context) {
        super(context);
    }

    public ApiResponse<Void> add(LogOrder orderLog) {

        Map<String, Object> map = new HashMap<>();
        // The key is orderLog even though the type is LogOrder, because this name is what the
        // server reads.
        map.put("orderLog", orderLog);
        String json = gson.toJson(map);

        final String url = baseUrl + "logOrderService/add.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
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
