/*
 * Client for inventory purchases on the inventoryService endpoints. It lists purchases by date
 * range and vendor, deletes a batch of purchases, and records a purchase with its line items.
 * Every method serializes a map of named parameters with BaseService.gson, posts it, and runs the
 * exchange through callWithRetry(1, 500, ...) with an anonymous RetryCallback. The three differ in
 * what they make of the response body: a List of InventoryPurchase, nothing at all, or a List of
 * InventoryAnalysis.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryPurchaseService extends BaseUrlService {

    public InventoryPurchaseService(Context context) {
        super(context);
    }

    public ApiResponse<List<InventoryPurchase>> fetchPurchases(String startDate, String endDate, String vendor) {
        // Three string filters go into one JSON object, e.g.
        // {"fromDate":"...","toDate":"...","vendorName":"..."}; the text is sent exactly as
        // passed, with no date formatting here.
        Map<String, String> map = new HashMap<>();
        map.put("fromDate", startDate);
        map.put("toDate", endDate);
        map.put("vendorName", vendor);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/fetchPurchase.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryPurchase>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                // Passes the literal "{" to TextValidator.containsValue rather than a field name,
                // so this check does not depend on any particular purchase field.
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<InventoryPurchase>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<InventoryPurchase>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<InventoryPurchase>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    /**
     * Sends the full purchase objects, not just ids, under the key inventoryPurchaseList.
     */
    public ApiResponse<Void> deletePurchases(List<InventoryPurchase> purchaseList) {
        Map<String, List<InventoryPurchase>> map = new HashMap<>();
        map.put("inventoryPurchaseList", purchaseList);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/deletePurchaseList.action";
        return callWithRetry(1, 500, new RetryCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<Void> parse(String body) {
                // parse ignores the body and returns a payload-free success, so callers learn
                // nothing from the response content.
                return ApiResponse.success();
            }

            @Override
            public ApiResponse<Void> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<InventoryAnalysis>> addPurchase(InventoryPurchase p,
                                                            List<InventoryOperationItem> items) {
        // Declared as Map<String, Object> because it holds two differently typed values, the
        // purchase header and its item list; Gson serializes each by its runtime type, and HashMap
        // iteration decides key order in the JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("inventoryPurchase", p);
        map.put("purchaseItemList", items);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/addPurchase.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryAnalysis>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<InventoryAnalysis>> parse(String body) {
                // The response to adding a purchase is parsed as a List of InventoryAnalysis, not
                // as purchases.
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<InventoryAnalysis>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<InventoryAnalysis>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

}
