/*
 * Posts gift card log requests to the server and decodes each reply into a list of GiftCardLog
 * entries. addGiftCardLog and fetchGiftCardLogs follow one path. Each puts its arguments in a map,
 * serializes it with Gson and posts it through ApiClient.postOrder to a URL built from baseUrl. It
 * then hands callWithRetry an anonymous RetryCallback that checks the reply, parses it and builds
 * errors.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class GiftCardLogService extends BaseUrlService {

    public GiftCardLogService(Context context) {
        super(context);
    }

    public ApiResponse<List<GiftCardLog>> addGiftCardLog(GiftCardLog e, CashInOut cashInOut) {
        Map<String, Object> post = new HashMap<>();
        // The log entry and the cash movement travel together in one body,
        // {"giftCardLog":...,"cashInOut":...}, so the server receives both in a single request.
        post.put("giftCardLog", e);
        post.put("cashInOut", cashInOut);
        String body = gson.toJson(post);
        String url = baseUrl + "giftCardLogService/add.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<GiftCardLog>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postOrder(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        // The only marker checked is "{", so this test looks for a JSON object
                        // brace anywhere in the reply, whatever fields follow it.
                        return TextValidator.containsValue(response, "{");
                    }

                    @Override
                    public ApiResponse<List<GiftCardLog>> parse(String response) {
                        Type type = new TypeToken<List<GiftCardLog>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<GiftCardLog>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<GiftCardLog>> fetchGiftCardLogs(long giftCardId) {
        Map<String, Object> post = new HashMap<>();
        // The long id is serialized as a JSON number under "giftCardId"; this read uses the same
        // postOrder channel as addGiftCardLog rather than a GET.
        post.put("giftCardId", giftCardId);
        String body = gson.toJson(post);
        String url = baseUrl + "giftCardLogService/fetch.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<GiftCardLog>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postOrder(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "{");
                    }

                    @Override
                    public ApiResponse<List<GiftCardLog>> parse(String response) {
                        Type type = new TypeToken<List<GiftCardLog>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<GiftCardLog>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

}
