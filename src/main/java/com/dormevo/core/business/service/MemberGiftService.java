/*
 * Reads and changes member gifts on the server through paths under memberGiftService/. All methods
 * but deleteAllMemberGifts give the inherited callWithRetry the same arguments, 1 and 500L, plus a
 * RetryCallback. In that callback, call() performs the request, isValid checks the raw text for
 * the "enable" marker, parse turns a MemberGift array into ApiResponse.success, and error goes to
 * RetryResultFactory. deleteAllMemberGifts uses execute with a StatusCallback instead and returns
 * no data. Reads use getRequest and writes use postSetting.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class MemberGiftService extends BaseUrlService {

    public MemberGiftService(Context context) {
        super(context);
    }

    // MemberGift CRUD
    public ApiResponse<List<MemberGift>> fetchMemberGifts() {
        // A plain GET with no body; the reply is expected to be a JSON array, since parse reads it
        // straight into List<MemberGift>.
        final String url = baseUrl + "memberGiftService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String json) {
                // The "enable" marker is the same in every callback of this class, so a reply is
                // judged by that text alone, whichever path produced it.
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                // An anonymous TypeToken subclass is needed because erasure drops List's element
                // type; getType() hands Gson List<MemberGift> so each element becomes a
                // MemberGift.
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }


    public ApiResponse<List<MemberGift>> fetchRedeemGifts() {
        // Same GET-and-parse pipeline as fetchMemberGifts; only the path differs, so both return
        // MemberGift arrays of one shape.
        final String url = baseUrl + "memberGiftService/fetchRedeemGift.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The gift is wrapped as {"memberGift": ...} and posted. The reply is parsed as a list of
     * MemberGift rather than the single added gift, so callers get whatever MemberGift array the
     * server sends back.
     */
    public ApiResponse<List<MemberGift>> addMemberGift(MemberGift memberGift) {
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("memberGift", memberGift);

        // Serialized once here, so if call() runs more than once, each run posts this same body.
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftService/add.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }


    /**
     * Additions and deletions travel in one request under separate keys. For example, two new
     * gifts and one removed gift make a single post holding a two-element memberGiftListAdd array
     * and a one-element memberGiftListDelete array.
     */
    public ApiResponse<List<MemberGift>> addMemberGiftList(
            List<MemberGift> memberGiftListAdd, List<MemberGift> memberGiftListDelete) {
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("memberGiftListAdd", memberGiftListAdd);
        reqMap.put("memberGiftListDelete", memberGiftListDelete);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftService/addList.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                // postSetting here, as in the other writing calls of this class, while both
                // fetches use getRequest.
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same "memberGift" body shape as addMemberGift; only the update.action path differs.
     */
    public ApiResponse<List<MemberGift>> updateMemberGift(MemberGift memberGift) {
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("memberGift", memberGift);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftService/update.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<MemberGift>> deleteMemberGift(int id) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The int is boxed to Integer and written as a JSON number, so deleteMemberGift(7) posts
        // {"id":7}.
        reqMap.put("id", id);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftService/delete.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGift>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "enable");
            }

            @Override
            public ApiResponse<List<MemberGift>> parse(String json) {
                TypeToken<List<MemberGift>> token = new TypeToken<List<MemberGift>>() {
                };
                List<MemberGift> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Unlike the single delete, this sends a GET with no body and parses nothing; only status or
     * error text comes back through ResultFactory.
     */
    public ApiResponse<Void> deleteAllMemberGifts() {
        final String url = baseUrl + "memberGiftService/deleteAll.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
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
