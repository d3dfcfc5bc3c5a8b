/*
 * Wraps a set of order, item and table endpoints under takeOrderService/ as blocking calls that
 * each return an ApiResponse. Each public method follows one path: it packs its arguments into a
 * HashMap under fixed keys, serializes that map once with the inherited gson, appends an action
 * name to the inherited baseUrl, and passes an anonymous RetryCallback to the inherited
 * callWithRetry, returning that result unchanged. In each callback, call posts the captured
 * request body through ApiClient.postOrder, isValid checks the raw reply against one field name,
 * parse turns the reply into a success result, and error hands the reply to RetryResultFactory.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields. Everything shared between calls (gson, baseUrl, callWithRetry) comes from
 * BaseUrlService. Adding an endpoint means copying one method and changing its keys, action name,
 * result type and marker name.
 */
public class TakeOrderService extends BaseUrlService {

    /**
     * The Context is only forwarded to BaseUrlService; this class keeps no reference to it.
     */
    public TakeOrderService(Context context) {
        super(context);
    }

    /**
     * Posts the whole order with a module number and two flags. The reply is checked for
     * inventoryDishRecipeMap rather than the orderNum that most methods here use, so a reply
     * carrying an order number but not that name does not satisfy isValid.
     */
    public ApiResponse<Order> addOrder(Order order, int type, boolean allowInventoryQtyMinus, boolean updateKDSTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        // The int parameter named type is sent under the key module; only this key name reaches
        // the server.
        map.put("module", type);
        map.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
        map.put("updateKDSTime", updateKDSTime);
        // The body is serialized once, before callWithRetry runs, so every invocation of the call
        // hook posts exactly this text, even if the order object is changed later.
        String json = gson.toJson(map);
        // No separator is inserted, so baseUrl has to end with a slash for a well-formed path; a
        // base ending in /pos/ gives .../pos/takeOrderService/addOrder.action.
        String url = baseUrl + "takeOrderService/addOrder.action";

        // Every method in this class passes the same 1 and 500 to callWithRetry; what they control
        // is defined in the base class.
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                // Inside the callback the parameter json is the server reply and shadows the
                // request body of the same name. Here it is mapped straight to an Order and
                // wrapped as a success, with no further checks.
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json) {
                // The decision is left entirely to TextValidator.containsValue with this one name;
                // the reply is not parsed at this point.
                return TextValidator.containsValue(json, "inventoryDishRecipeMap");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                // Passes this callback and the reply along; the failed result is whatever
                // RetryResultFactory builds from them.
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                // call takes no parameter, so json here is the request body captured from the
                // enclosing method. Capturing is legal because that local is never reassigned. Any
                // IOException from the post propagates to callWithRetry.
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Posts both orders, oldOrder under fromOrder and newOrder under toOrder, together with the
     * account string. The single Order returned is whatever the reply deserializes to.
     */
    public ApiResponse<Order> combineOrder(Order oldOrder, Order newOrder, String account) {
        Map<String, Object> map = new HashMap<>();
        map.put("fromOrder", oldOrder);
        map.put("toOrder", newOrder);
        map.put("account", account);
        // HashMap keeps no order, so the keys can appear in the JSON in any sequence; the server
        // has to read them by name.
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/combineOrder.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                // Same orderNum marker as most update calls, so any reply containing that name
                // passes this check regardless of which order it describes.
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the whole order and the single item as two separate top-level fields; nothing here
     * checks that the item belongs to the order.
     */
    public ApiResponse<Order> deleteOrderItem(Order order, OrderItem orderItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("orderItem", orderItem);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/deleteOrderItem.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Same body shape as deleteOrderItem; only the action name differs. Any discount data must
     * already be set on the passed objects, because no extra field is added here.
     */
    public ApiResponse<Order> discountOrderItem(Order order, OrderItem orderItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("orderItem", orderItem);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/discountOrderItem.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * The long id is boxed into the map under itemId. The reply is read as one Item and checked
     * for fontColor, the marker shared with fetchItemDetail.
     */
    public ApiResponse<Item> fetchItem(long itemId) {
        Map<String, Object> listMap = new HashMap<>();
        listMap.put("itemId", itemId);
        String json = gson.toJson(listMap);
        String url = baseUrl + "takeOrderService/fetchItem.action";

        return callWithRetry(1, 500, new RetryCallback<Item>() {
            @Override
            public ApiResponse<Item> parse(String json) {
                // Item.class is enough here because the result is not generic; the list methods
                // below need a TypeToken instead.
                return ApiResponse.success(gson.fromJson(json, Item.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "fontColor");
            }

            @Override
            public ApiResponse<Item> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Adds the module number to the itemId that fetchItem sends and posts to a separate action;
     * the same Item parsing and fontColor check apply.
     */
    public ApiResponse<Item> fetchItemDetail(long itemId, int type) {
        Map<String, Object> listMap = new HashMap<>();
        listMap.put("itemId", itemId);
        listMap.put("module", type);
        String json = gson.toJson(listMap);
        String url = baseUrl + "takeOrderService/fetchItemDetail.action";

        return callWithRetry(1, 500, new RetryCallback<Item>() {
            @Override
            public ApiResponse<Item> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Item.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "fontColor");
            }

            @Override
            public ApiResponse<Item> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }


    /**
     * Sends only orderId and expects a single Order back, checked by the orderNum marker.
     */
    public ApiResponse<Order> fetchOrder(long orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/fetchOrder.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends one orderId like fetchOrder, but reads the reply as a list of orders.
     */
    public ApiResponse<List<Order>> fetchOtherOrder(long orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/fetchOtherOrder.action";

        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String json) {
                // An anonymous TypeToken subclass preserves List<Order> despite erasure. With a
                // raw List type, Gson would fill the list with generic maps instead of Order
                // objects. The reply also has to be a JSON array, or Gson throws while parsing.
                Type listType = new com.google.gson.reflect.TypeToken<List<Order>>() {}.getType();
                return ApiResponse.success(gson.fromJson(json, listType));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<List<Order>> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends a table id together with reservationMinute and reads the reply as a list of tables,
     * even though only one id is given.
     */
    public ApiResponse<List<Table>> fetchTable(long tableId, int reservationMinute) {
        Map<String, Object> map = new HashMap<>();
        map.put("tableId", tableId);
        map.put("reservationMinute", reservationMinute);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/fetchTable.action";

        return callWithRetry(1, 500, new RetryCallback<List<Table>>() {
            @Override
            public ApiResponse<List<Table>> parse(String json) {
                Type listType = new com.google.gson.reflect.TypeToken<List<Table>>() {}.getType();
                return ApiResponse.success(gson.fromJson(json, listType));
            }

            @Override
            public boolean isValid(String json) {
                // name is the only marker here not shared with another bean's check; the decision
                // still rests on TextValidator alone.
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<Table>> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Only the customer's id is sent, not the whole Customer object.
     */
    public ApiResponse<List<Order>> fetchUnpaidOrder(Customer customer) {
        Map<String, Object> map = new HashMap<>();
        // A null customer throws NullPointerException on this line, before any request is built or
        // callWithRetry is reached.
        map.put("customerId", customer.getId());
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/fetchUnpaidOrder.action";

        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String json) {
                // Same TypeToken approach as fetchOtherOrder, so the reply must be a JSON array of
                // orders.
                Type listType = new com.google.gson.reflect.TypeToken<List<Order>>() {}.getType();
                return ApiResponse.success(gson.fromJson(json, listType));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<List<Order>> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Like addOrder, but without the updateKDSTime flag and posted to newOrder.action. The int is
     * again sent under module, and the reply must contain inventoryDishRecipeMap.
     */
    public ApiResponse<Order> newOrder(Order order, int fromType, boolean allowInventoryQtyMinus) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("module", fromType);
        map.put("allowInventoryQtyMinus", allowInventoryQtyMinus);

        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/newOrder.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                // Shares its marker with addOrder, so replies from either action are judged by the
                // same name.
                return TextValidator.containsValue(json, "inventoryDishRecipeMap");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends two orders and two item lists, then reads the reply as a list of orders. The server
     * reads only the key names, so the pairing of parameters to keys below must be kept exactly as
     * written.
     */
    public ApiResponse<List<Order>> splitOrder(Order oldOrder, Order newOrder, List<OrderItem> returnOrderItemList, List<OrderItem> newOrderItemList) {

        Map<String, Object> map = new HashMap<>();
        // oldOrder is sent under toOrder and newOrder under fromOrder.
        map.put("toOrder", oldOrder);
        map.put("fromOrder", newOrder);
        // returnOrderItemList goes under orderItemList, and newOrderItemList goes under
        // oldOrderItemList.
        map.put("orderItemList", returnOrderItemList);
        map.put("oldOrderItemList", newOrderItemList);

        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/splitOrder.action";

        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String json) {
                // Same erasure workaround as the other list results; each element is built as an
                // Order.
                Type listType = new com.google.gson.reflect.TypeToken<List<Order>>() {}.getType();
                return ApiResponse.success(gson.fromJson(json, listType));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<List<Order>> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * oldOrder is sent under toOrder and newOrder under fromOrder, with the item under orderItem.
     * A single Order comes back.
     */
    public ApiResponse<Order> transferOrderItem(Order oldOrder, OrderItem orderItem, Order newOrder) {
        Map<String, Object> map = new HashMap<>();
        map.put("toOrder", oldOrder);
        map.put("orderItem", orderItem);
        map.put("fromOrder", newOrder);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/transferOrderItem.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Posts the order as fromOrder and the target Table as toTable, with the account. The result
     * is one Order, not a Table.
     */
    public ApiResponse<Order> transferTable(Order order, Table table, String account) {
        Map<String, Object> map = new HashMap<>();
        map.put("fromOrder", order);
        map.put("toTable", table);
        map.put("account", account);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/transferTable.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends only the order; the customer data has to be set on it already, since no separate
     * customer field is added.
     */
    public ApiResponse<Order> updateCustomer(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateCustomer.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Single-order body like updateCustomer; whatever time the server stores has to be on the
     * order object itself.
     */
    public ApiResponse<Order> updateDeliveryTime(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateDeliveryTime.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the order plus one item, the same shape as deleteOrderItem and discountOrderItem; only
     * the action name tells the server which change to apply.
     */
    public ApiResponse<Order> updateItemPrice(Order order, OrderItem orderItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("orderItem", orderItem);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateItemPrice.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the order alone to updateKdsOrderTime.action; it uses no flags, unlike addOrder.
     */
    public ApiResponse<Order> updateKdsOrderTime(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateKdsOrderTime.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Single-order body posted to updateOpenOrderStatus.action; the status value travels inside
     * the order.
     */
    public ApiResponse<Order> updateOpenOrderStatus(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateOpenOrderStatus.action";

        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends a list of items beside the order. An empty list is serialized as [] and still posted,
     * so the call goes out even when nothing changes.
     */
    public ApiResponse<Order> updateOrderItemStatus(Order order, List<OrderItem> orderItemList) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("orderItemList", orderItemList);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateOrderItemStatus.action";


        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Single-order body; the person count has to be set on the order before this call.
     */
    public ApiResponse<Order> updatePersonNum(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updatePersonNum.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Single-order body posted to updateWaiter.action, checked by the orderNum marker like the
     * other updates.
     */
    public ApiResponse<Order> updateWaiter(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/updateWaiter.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the order together with a module number, under the same module key that addOrder and
     * newOrder use.
     */
    public ApiResponse<Order> voidOrder(Order order, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("module", type);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/voidOrder.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the order, the single item and the module number as three top-level fields. One Order
     * is parsed from the reply.
     */
    public ApiResponse<Order> voidOrderItem(Order order, OrderItem orderItem, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        map.put("orderItem", orderItem);
        map.put("module", type);
        String json = gson.toJson(map);
        String url = baseUrl + "takeOrderService/voidOrderItem.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public ApiResponse<Order> parse(String json) {
                return ApiResponse.success(gson.fromJson(json, Order.class));
            }

            @Override
            public boolean isValid(String json)  {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String json) {
                return RetryResultFactory.error(this, json);
            }

            @Override
            public String call() throws IOException {
                // As in every method here, the request body comes from the enclosing scope, and
                // the same postOrder helper is used for every action.
                return ApiClient.postOrder(url, json);
            }
        });
    }


}
