/*
 * Sends a company's gratuity settings to the gratuity update endpoint as a JSON POST body. The
 * inherited execute method receives a StatusCallback that supplies only the request, so the
 * returned ApiResponse carries no data.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GratuityService extends BaseUrlService {

    public GratuityService(Context context) {
        super(context);
    }

    public ApiResponse<Void> updateGratuity(Company company) {
        Map<String, Object> params = new HashMap<>();
        params.put("company", company);
        final String json = gson.toJson(params);

        // The path is joined to baseUrl with no separator added, so baseUrl must already end with
        // one.
        String url = baseUrl + "gratuityService/update.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }
}
