/*
 * Sends gift card requests to the server: each method packs its arguments into a map, turns it
 * into a JSON body with the shared BaseService.gson, and posts it through ApiClient.postSetting to
 * a path added to the inherited baseUrl. addGiftCard and fetchGiftCards go through callWithRetry
 * with a RetryCallback whose call, isValid and parse send the request, check the reply and read it
 * as a gift card list. The other three methods pass a StatusCallback that supplies only call to
 * execute and return ApiResponse<Void>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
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

public class GiftCardService extends BaseUrlService {


    /**
     * The context goes only to BaseUrlService; baseUrl, read by every method, is not declared here
     * and is inherited.
     */
    public GiftCardService(Context context) {
        super(context);
    }

    /**
     * All three objects travel in one body under the keys giftCard, giftCardLog and cashInOut, so
     * the card, its log entry and the cash movement reach the server as a single request.
     */
    public ApiResponse<List<GiftCard>> addGiftCard(GiftCard giftCard, GiftCardLog log, CashInOut cashInOut) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("giftCard", giftCard);
        map.put("giftCardLog", log);
        map.put("cashInOut", cashInOut);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "giftCardService/add.action";
        // jsonData and url are fixed before the callback is built, so each time call runs it posts
        // the same body.
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<GiftCard>>() {

            @Override
            public ApiResponse<List<GiftCard>> parse(String json) {
                // The anonymous TypeToken subclass keeps List<GiftCard> past erasure, so Gson
                // builds GiftCard elements rather than generic maps.
                Type listType = new TypeToken<List<GiftCard>>() {
                }.getType();
                List<GiftCard> itemCategoryList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemCategoryList);
            }

            @Override
            public boolean isValid(String json) {
                // The reply is passed to TextValidator.containsValue with the text cardNumber, and
                // the boolean it gives decides isValid.
                return TextValidator.containsValue(json, "cardNumber");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * There is no parse step here, so a successful call carries no list back, unlike addGiftCard.
     */
    public ApiResponse<Void> deleteGiftCard(int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "giftCardService/delete.action";
        return execute(new BaseService.StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    public ApiResponse<List<GiftCard>> fetchGiftCards(int sort) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sort", sort);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "giftCardService/fetch.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<GiftCard>>() {

            @Override
            public ApiResponse<List<GiftCard>> parse(String json) {
                Type listType = new TypeToken<List<GiftCard>>() {
                }.getType();
                List<GiftCard> itemCategoryList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemCategoryList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "cardNumber");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The whole list goes in one request under giftCardList, which Gson writes as a JSON array of
     * card objects.
     */
    public ApiResponse<Void> importGiftCards(List<GiftCard> giftCards) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftCardList", giftCards);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "giftCardService/importData.action";
        return execute(new BaseService.StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The full GiftCard is serialised, not only its note, so every field Gson writes for it is
     * sent.
     */
    public ApiResponse<Void> updateGiftCardNote(GiftCard giftCard) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("giftCard", giftCard);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "giftCardService/updateNote.action";
        return execute(new BaseService.StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }
}
