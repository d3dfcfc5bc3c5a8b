/*
 * Manages promotion discounts on the server. Add, delete, fetch and update return the discount
 * list decoded from the reply, while updatePromotionDiscountSequence returns only a status. The
 * list methods share one shape: a Gson body from a small map (none for fetch), a URL from baseUrl,
 * and an anonymous RetryCallback passed to callWithRetry with 1 and 500. That callback's isValid
 * looks for "name" and its parse decodes List<PromotionDiscount>. The sequence update instead goes
 * through execute with a StatusCallback whose results come from ResultFactory.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class PromotionDiscountService extends BaseUrlService {

    public PromotionDiscountService(Context context) {
        super(context);
    }


    public ApiResponse<List<PromotionDiscount>> addPromotionDiscount(PromotionDiscount e) {

        Map<String, Object> post = new HashMap<>();
        // The discount is nested as {"promotionDiscount":{...}}; updatePromotionDiscount sends the
        // same shape.
        post.put("promotionDiscount", e);
        String body = gson.toJson(post);
        String url = baseUrl + "promotionDiscountService/add.action";
        // url and body are captured by the anonymous callback, so they must stay effectively final
        // locals; the callback sends the same body on every call() it receives.
        return callWithRetry(1,
                500,
                new RetryCallback<List<PromotionDiscount>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "name");
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> parse(String response) {
                        Type type = new TypeToken<List<PromotionDiscount>>() {
                        }.getType();
                        // Gson decodes the JSON array into PromotionDiscount objects through the
                        // captured List type; without the TypeToken the elements would come back
                        // as generic maps.
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<PromotionDiscount>> deletePromotionDiscount(
            long promotionDiscountId) {
        Map<String, Object> post = new HashMap<>();
        // Deletion sends only the id, as a JSON number under "promotionDiscountId"; the reply is
        // still decoded as a discount list, like add and update.
        post.put("promotionDiscountId", promotionDiscountId);
        String body = gson.toJson(post);
        String url = baseUrl + "promotionDiscountService/delete.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<PromotionDiscount>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "name");
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> parse(String response) {
                        Type type = new TypeToken<List<PromotionDiscount>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<PromotionDiscount>> fetchPromotionDiscounts() {
        String url = baseUrl + "promotionDiscountService/fetch.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<PromotionDiscount>>() {
                    @Override
                    public String call() throws IOException {
                        // Fetch is a GET with no body, through ApiClient.getRequest; the other
                        // discount calls POST through ApiClient.postSetting.
                        return ApiClient.getRequest(url);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "name");
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> parse(String response) {
                        Type type = new TypeToken<List<PromotionDiscount>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<PromotionDiscount>> updatePromotionDiscount(PromotionDiscount e) {
        Map<String, Object> post = new HashMap<>();
        // Same body shape as addPromotionDiscount; only the action path in the URL differs.
        post.put("promotionDiscount", e);
        String body = gson.toJson(post);
        String url = baseUrl + "promotionDiscountService/update.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<PromotionDiscount>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "name");
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> parse(String response) {
                        Type type = new TypeToken<List<PromotionDiscount>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<PromotionDiscount>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<Void> updatePromotionDiscountSequence(Map<String, Integer> map) {
        Map<String, Object> post = new HashMap<>();
        // The map is nested under "sequenceMap", so Gson writes it as a JSON object whose keys are
        // the map's String keys and whose values are the Integer numbers; for example a map
        // {"a"=1} becomes {"sequenceMap":{"a":1}}.
        post.put("sequenceMap", map);
        String body = gson.toJson(post);
        String url = baseUrl + "promotionDiscountService/updateSequence.action";
        // Unlike the other calls here, this uses execute and a StatusCallback: there is no reply
        // check or list decoding, the reply text goes to ResultFactory.status and failures go to
        // ResultFactory.error.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }
        });
    }
}
