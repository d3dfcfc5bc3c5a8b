/*
 * Wraps the server's inventorySIService endpoints for vendors, categories, locations, stock
 * operations and their items. Each public method builds its URL from the inherited baseUrl. It
 * either sends a GET with no body, or serializes its arguments into a JSON object body with the
 * inherited gson. It then hands an anonymous callback to callWithRetry, which supplies the
 * transport call, a check that the reply contains '{', a Gson parse wrapped by
 * ApiResponse.success, and an error builder. deleteOperation is the exception: it goes through
 * execute and yields only a Void status. The class declares no fields, and none of its methods
 * depends on another having been called first.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventorySIService extends BaseUrlService {
    public InventorySIService(Context context) {
        super(context);
    }

    /**
     * Fetches the vendor list with a GET and no parameters. The list comes straight from Gson, so
     * its order is the order of the reply.
     */
    public ApiResponse<List<InventoryVendor>> fetchVendor() {
        final String url = baseUrl + "inventorySIService/fetchVendor.action";
        // callWithRetry gets the literal values 1 and 500L plus the callback. Every method here
        // except deleteOperation passes these same two values, so changing them means editing each
        // call site.
        return callWithRetry(1, 500L, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public boolean isValid(String resp) {
                // A reply counts as usable only when it holds a '{' character. A reply of [], an
                // empty list, holds none and fails this check even though it is valid JSON.
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String response) {
                // The anonymous TypeToken subclass keeps the generic element type, which
                // List.class would lose. Without it Gson would build generic maps instead of
                // InventoryVendor objects.
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                // Malformed JSON makes Gson throw here rather than return. This method does not
                // catch that exception.
                List<InventoryVendor> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                // Builds the failed result from this callback and the message. Every RetryCallback
                // in this class uses the same hook.
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the ids as a JSON array under vendorIdSet, e.g. {"vendorIdSet":[3,7]} or [7,3], in
     * whatever order the set iterates. The reply is parsed as a vendor list.
     */
    public ApiResponse<List<InventoryVendor>> deleteVendor(Set<Integer> vendorIdSet) {
        final String url = baseUrl + "inventorySIService/deleteVendor.action";
        Map<String, Object> params = new HashMap<>();
        params.put("vendorIdSet", vendorIdSet);
        // The body is serialized once, outside the callback. Each call() therefore sends the same
        // text, and changes to the set after this line do not alter the request.
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                // postSetting carries the prebuilt body. Reads without parameters use getRequest
                // instead.
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String response) {
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                List<InventoryVendor> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Posts the full vendor list under vendorList and parses the reply as a vendor list.
     */
    public ApiResponse<List<InventoryVendor>> updateVendor(List<InventoryVendor> list) {
        final String url = baseUrl + "inventorySIService/updateVendor.action";
        Map<String, Object> params = new HashMap<>();
        params.put("vendorList", list);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<InventoryVendor>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> parse(String response) {
                Type type = new TypeToken<List<InventoryVendor>>() {
                }.getType();
                // This local list shadows the method parameter of the same name. It holds only the
                // parsed reply, not the list that was sent.
                List<InventoryVendor> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventoryVendor>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Fetches categories with a GET. updateItemLocation and addOperation parse their replies into
     * this same Category list type.
     */
    public ApiResponse<List<Category>> fetchCategoryItem() {
        final String url = baseUrl + "inventorySIService/fetchCategoryItem.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Category>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<List<Category>> parse(String response) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Category>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Posts the four filters as one JSON object. The date strings travel exactly as the caller
     * gives them, and operationType 2 is written as the number 2, not the string "2".
     */
    public ApiResponse<List<InventorySIOP>> fetchOperation(String fromDate, String toDate, int operationType, String vendorName) {
        final String url = baseUrl + "inventorySIService/fetchOperation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("fromDate", fromDate);
        params.put("toDate", toDate);
        params.put("operationType", operationType);
        params.put("vendorName", vendorName);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<InventorySIOP>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<InventorySIOP>> parse(String response) {
                Type type = new TypeToken<List<InventorySIOP>>() {
                }.getType();
                // The reply is read as InventorySIOP headers; the items of one operation come from
                // fetchOperationItem.
                List<InventorySIOP> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventorySIOP>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the whole Field under location and returns the location list parsed from the reply.
     */
    public ApiResponse<List<Field>> updateLocation(Field location) {
        final String url = baseUrl + "inventorySIService/updateLocation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("location", location);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<Field>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<Field>> parse(String response) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the id as a JSON number under id; a long such as 12 is written as 12. The reply is
     * read as a Field list.
     */
    public ApiResponse<List<Field>> deleteLocation(long id) {
        final String url = baseUrl + "inventorySIService/deleteLocation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<Field>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<Field>> parse(String response) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * GET with no body. It parses into List<Field> like the other three location methods, so
     * callers can treat all four replies alike.
     */
    public ApiResponse<List<Field>> fetchLocation() {
        final String url = baseUrl + "inventorySIService/fetchLocation.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Field>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<List<Field>> parse(String response) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends only the new name under name; no id or other Field data goes with it.
     */
    public ApiResponse<List<Field>> addLocation(String newName) {
        final String url = baseUrl + "inventorySIService/addLocation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("name", newName);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<Field>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<Field>> parse(String response) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                List<Field> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends operationId as a JSON number and parses the reply into InventorySIOperationItem
     * objects.
     */
    public ApiResponse<List<InventorySIOperationItem>> fetchOperationItem(long operationId) {
        final String url = baseUrl + "inventorySIService/fetchOperationItem.action";
        Map<String, Object> params = new HashMap<>();
        params.put("operationId", operationId);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<InventorySIOperationItem>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<InventorySIOperationItem>> parse(String response) {
                Type type = new TypeToken<List<InventorySIOperationItem>>() {
                }.getType();
                List<InventorySIOperationItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventorySIOperationItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the items under itemList but reads the reply as a Category list, the same shape
     * fetchCategoryItem returns.
     */
    public ApiResponse<List<Category>> updateItemLocation(List<Item> itemList) {
        final String url = baseUrl + "inventorySIService/updateItemLocation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("itemList", itemList);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<Category>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<Category>> parse(String response) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Category>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Packs the operation header and its item list into one body, under inventoryOperation and
     * operationItemList. Both reach the server in a single post. The reply is parsed as a Category
     * list.
     */
    public ApiResponse<List<Category>> addOperation(InventorySIOP inventorySIOP, List<InventorySIOperationItem> operationItemList) {
        final String url = baseUrl + "inventorySIService/addOperation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("inventoryOperation", inventorySIOP);
        params.put("operationItemList", operationItemList);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<Category>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<Category>> parse(String response) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Category>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Unlike the other methods, this goes through execute with a StatusCallback. There is no
     * validity check and no Gson parse. The Void result is built from the raw reply by
     * ResultFactory.status, or by ResultFactory.error on failure.
     */
    public ApiResponse<Void> deleteOperation(List<InventorySIOP> operationList) {
        final String url = baseUrl + "inventorySIService/deleteOperation.action";
        Map<String, Object> params = new HashMap<>();
        params.put("operationList", operationList);
        final String body = gson.toJson(params);
        return execute(new StatusCallback<Void>() {
            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }

            @Override
            public String call() throws IOException {
                // Same postSetting helper and prebuilt body as the other writes, so the list is
                // serialized once before execute runs.
                return ApiClient.postSetting(url, body);
            }
        });
    }

    /**
     * Fetches a single InventoryDTO with a GET. It targets the inventorySIService path, while
     * InventoryService3 reads the same type from inventoryService.
     */
    public ApiResponse<InventoryDTO> fetchInventoryDTO() {
        final String url = baseUrl + "inventorySIService/fetchInventoryDTO.action";

        return callWithRetry(1, 500L, new RetryCallback<InventoryDTO>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<InventoryDTO> parse(String response) {
                // A plain class literal is enough here because InventoryDTO has no generic type to
                // keep.
                InventoryDTO result = gson.fromJson(response, InventoryDTO.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<InventoryDTO> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
