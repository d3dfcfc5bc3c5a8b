/*
 * Drives the mgrItemService endpoints. Every method builds its URL from the inherited baseUrl and,
 * where it has inputs, a Gson JSON body from a parameter map. Writes (add, delete, import, update
 * and the per-category settings) go through execute with a StatusCallback that only supplies the
 * POST, so their result carries no data. Reads go through callWithRetry with the arguments 1 and
 * 500 and a RetryCallback that also supplies isValid and parse. Item and category reads test the
 * raw text for 'name', while the DTO reads test for '{'.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemManagementService extends BaseUrlService {

    public ItemManagementService(Context context) {
        super(context);
    }

    /**
     * The item goes under the key item, the same body shape updateItem uses. Only the endpoint
     * path separates creating from updating.
     */
    public ApiResponse<Void> addItem(Item item) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("item", item);
        final String json = gson.toJson(paramMap);
        // The path is appended to baseUrl with no separator, so baseUrl must end with one.
        String url = baseUrl + "mgrItemService/add.action";

        // The StatusCallback supplies only call and no parse, so this method turns no reply body
        // into data.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * Sends only the id; for example, itemId 15 gives {"itemId":15}, with the long written as a
     * JSON number.
     */
    public ApiResponse<Void> deleteItem(long itemId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/delete.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * The body is just {"categoryId":n}, so no item list is built on this side for a category-wide
     * delete.
     */
    public ApiResponse<Void> deleteByCategory(long categoryId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/deleteByCategory.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<List<Item>> fetchByCategory(long categoryId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "mgrItemService/fetchByCategory.action";
        return callWithRetry(1, 500, new RetryCallback<List<Item>>() {
            @Override
            public ApiResponse<List<Item>> parse(String response) {
                // The anonymous TypeToken keeps List<Item>'s element type for Gson. A raw List
                // would yield generic maps instead of Item objects.
                Type type = new TypeToken<List<Item>>() {
                }.getType();
                List<Item> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public boolean isValid(String response) {
                // The marker is the text 'name', not '{', so the reply must carry at least one
                // name field to match. An empty array '[]' holds none.
                return TextValidator.containsValue(response, "name");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * A GET with no body. The reply is parsed as a JSON array of Category objects, using the same
     * 'name' marker test as fetchByCategory.
     */
    public ApiResponse<List<Category>> fetchCategoryItems() {
        final String url = baseUrl + "mgrItemService/fetchCategoryItem.action";
        return callWithRetry(1, 500, new RetryCallback<List<Category>>() {
            @Override
            public ApiResponse<List<Category>> parse(String response) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }


            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * Reads a single MgtItemDTO object, so Gson is given the class directly and no TypeToken is
     * needed. The check looks only for '{', which any JSON object reply contains.
     */
    public ApiResponse<MgtItemDTO> fetchData() {
        final String url = baseUrl + "mgrItemService/fetchData.action";

        return callWithRetry(1, 500, new RetryCallback<MgtItemDTO>() {
            @Override
            public ApiResponse<MgtItemDTO> parse(String response) {
                MgtItemDTO mgtItemDTO = gson.fromJson(response, MgtItemDTO.class);
                return ApiResponse.success(mgtItemDTO);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * The id is POSTed in the body rather than placed in the URL. The reply is parsed as one Item
     * object, not a list.
     */
    public ApiResponse<Item> fetchItem(long itemId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "mgrItemService/fetchItem.action";


        return callWithRetry(1, 500, new RetryCallback<Item>() {
            @Override
            public ApiResponse<Item> parse(String response) {
                Item item = gson.fromJson(response, Item.class);
                return ApiResponse.success(item);
            }

            @Override
            public boolean isValid(String response) {
                // Even though a single object is parsed, the 'name' marker is used, so the reply
                // must contain a name field to match.
                return TextValidator.containsValue(response, "name");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * Same request and parsing as fetchData; only the endpoint path differs.
     */
    public ApiResponse<MgtItemDTO> fetchRetailData() {
        final String url = baseUrl + "mgrItemService/fetchRetailData.action";

        return callWithRetry(1, 500, new RetryCallback<MgtItemDTO>() {
            @Override
            public ApiResponse<MgtItemDTO> parse(String response) {
                MgtItemDTO mgtItemDTO = gson.fromJson(response, MgtItemDTO.class);
                return ApiResponse.success(mgtItemDTO);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * Sends the whole list in one POST under itemList. With an empty list, the body is
     * {"itemList":[]}.
     */
    public ApiResponse<Void> importData(List<Item> itemList) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemList", itemList);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/importData.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<Void> updateItem(Item item) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("item", item);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/update.action";

        // Mirrors addItem's body under the key item; only the update.action path differs.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * For example, categoryId 3 and departmentId 8 give {"categoryId":3,"departmentId":8}. Key
     * order is not fixed, since the map is a HashMap.
     */
    public ApiResponse<Void> updateDepartment(long categoryId, int departmentId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("departmentId", departmentId);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateDepartment.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }


    /**
     * The flag is sent as a JSON boolean; for example, enable false gives "enable":false beside
     * the category id.
     */
    public ApiResponse<Void> updateCustomerApp(long categoryId, boolean enable) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("enable", enable);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateCustomerApp.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * kitchenDisplayIds is sent as one JSON string exactly as passed. No splitting or checking of
     * the ids happens here.
     */
    public ApiResponse<Void> updateKitchenDisplay(long categoryId, String kitchenDisplayIds) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("kitchenDisplayIds", kitchenDisplayIds);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateKitchenDisplay.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });

    }

    /**
     * Same shape as updateKitchenDisplay: the category id plus one id string, passed through
     * unchanged under kitchenNoteGroupIds.
     */
    public ApiResponse<Void> updateKitchenNoteGroup(long categoryId, String kitchenNoteGroupIds) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("kitchenNoteGroupIds", kitchenNoteGroupIds);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateKitchenNoteGroup.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }


    /**
     * The group ids and their minimum and maximum quantities travel as three separate strings,
     * passed unchanged. Nothing on this side checks that their entries correspond.
     */
    public ApiResponse<Void> updateModifierGroup(long categoryId, String modifierGroupIds, String modifierMinQtys, String modifierMaxQtys) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("modifierGroupIds", modifierGroupIds);
        paramMap.put("modifierMinQtys", modifierMinQtys);
        paramMap.put("modifierMaxQtys", modifierMaxQtys);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateModifierGroup.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }


    /**
     * Same pattern again: the category id plus a printer id string under printerIds.
     */
    public ApiResponse<Void> updatePrinter(long categoryId, String printerIds) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("printerIds", printerIds);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updatePrinter.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * Gson writes the map as a nested object, for example {"sequenceMap":{"12":1,"7":2}}. Keys
     * stay JSON strings even when they hold digits.
     */
    public ApiResponse<Void> updateSequence(Map<String, Integer> sequenceMap) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sequenceMap", sequenceMap);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateSequence.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * All five values go as JSON numbers in one body, so the type and the three tax ids for the
     * category travel together in a single call.
     */
    public ApiResponse<Void> updateTax(long categoryId, int tax1Id, int tax2Id, int tax3Id, int type) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", categoryId);
        paramMap.put("type", type);
        paramMap.put("tax1Id", tax1Id);
        paramMap.put("tax2Id", tax2Id);
        paramMap.put("tax3Id", tax3Id);
        final String json = gson.toJson(paramMap);
        String url = baseUrl + "mgrItemService/updateTax.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }
}
