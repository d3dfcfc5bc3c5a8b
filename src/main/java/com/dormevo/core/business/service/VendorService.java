/*
 * Adds, deletes, updates and fetches inventory vendors on the backend at baseUrl plus an
 * inventoryService action. Each call goes through callWithRetry with the same 1 and 500 arguments
 * and a RetryCallback that tests the raw reply for the marker { and parses it as a list of
 * InventoryVendor. Every operation, the writes included, therefore returns the vendor list the
 * server sends back. The three writes post JSON through ApiClient.postSetting rather than the
 * postOrder used by the payment services, and the fetch calls ApiClient.getRequest with the URL
 * alone.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call backend service for vendor related operation.
 */
public class VendorService extends BaseUrlService {

    public VendorService(Context context) {
        super(context);
    }

    /**
     * The whole vendor object is sent under the key vendor, and the reply is parsed as a list of
     * vendors rather than the single added one.
     */
    public ApiResponse<List<InventoryVendor>> addVendor(InventoryVendor vendor) {
        Map<String, Object> para = new HashMap<>();
        para.put("vendor", vendor);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "inventoryService/addVendor.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, strJson);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String result) {
                // TypeToken keeps List<InventoryVendor> at runtime; without it Gson could not know
                // the element type.
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                List<InventoryVendor> vendors = gson.fromJson(result, type);
                return ApiResponse.success(vendors);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "{");
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                // Errors become an ApiResponse through RetryResultFactory with this callback, the
                // same path every vendor call uses.
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<InventoryVendor>> deleteVendor(InventoryVendor vendor) {
        Map<String, Object> para = new HashMap<>();
        // Only the id is sent, so the vendor's other fields are ignored; vendor must not be null,
        // as getId is called before any request is made.
        para.put("id", vendor.getId());
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "inventoryService/deleteVendor.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, strJson);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String result) {
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                List<InventoryVendor> vendors = gson.fromJson(result, type);
                return ApiResponse.success(vendors);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "{");
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Takes no input and sends no body, so the URL alone selects the call.
     */
    public ApiResponse<List<InventoryVendor>> fetchVendor() {
        final String url = baseUrl + "inventoryService/fetchVendor.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public String call() throws IOException {
                // Uses ApiClient.getRequest with only the URL, unlike the postSetting calls of the
                // other three methods.
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String result) {
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                List<InventoryVendor> vendors = gson.fromJson(result, type);
                return ApiResponse.success(vendors);
            }

            @Override
            public boolean isValid(String result) {
                // The same { marker as the other vendor calls; no vendor-specific key is required.
                return TextValidator.containsValue(result, "{");
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same body shape as addVendor, with the whole object under vendor; only the action path
     * differs, and the reply is again the full list.
     */
    public ApiResponse<List<InventoryVendor>> updateVendor(InventoryVendor vendor) {
        Map<String, Object> para = new HashMap<>();
        para.put("vendor", vendor);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "inventoryService/updateVendor.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, strJson);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String result) {
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                List<InventoryVendor> vendors = gson.fromJson(result, type);
                return ApiResponse.success(vendors);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "{");
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
