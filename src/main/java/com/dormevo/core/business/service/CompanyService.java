/*
 * Sends a Company to the server to create or update it. Each method wraps the object as
 * {"company": ...}, posts it through ApiClient.postSetting to a path under the inherited baseUrl,
 * and hands a StatusCallback to the inherited execute. The callback only fetches the raw reply and
 * forwards status or error text to ResultFactory; no response body is parsed, so both methods
 * return ApiResponse<Void>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;

public class CompanyService extends BaseUrlService {

    public CompanyService(Context context) {
        super(context);
    }
    /**
     * The body is serialized once here, before execute runs, so the callback's call() always sends
     * this same string.
     */
    public ApiResponse<Void> addCompany(Company company) {
        final Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("company", company);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "companyService/add.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse onStatus(String status) {
                // Passes the callback itself along with the status text, so ResultFactory builds
                // the result from both.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }
    /**
     * Same request shape and pipeline as addCompany; only the update.action path differs.
     */
    public ApiResponse<Void> updateCompany(Company company) {
        final Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("company", company);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "companyService/update.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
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
