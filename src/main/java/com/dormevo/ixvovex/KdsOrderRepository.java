/*
 * Loads kitchen-display orders for the company's overnight business window and narrows them for
 * one kitchen display. Both fetch methods build a from/to range from the company's time-in and
 * time-out and call the facade. They return its data when the status is "1"; otherwise they post a
 * toast to the main looper and return an empty list. The display getters first keep, per order,
 * only the items routed to the given display id. They then split orders by whether any kept item
 * has status 0, 2, 6 or 7.
 */
package com.dormevo.ixvovex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.facade.KdsOrderFacade;
import app.ui.helpers.DateUtils;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository responsible for fetching and filtering order data for KDS screens.
 */
public class KdsOrderRepository {

    private final POSApp posApp;
    private final KdsOrderFacade orderService;
    private final Company company;

    /**
     * The company is captured once here, and every fetch reads its time-in and time-out from this
     * same object.
     */
    public KdsOrderRepository() {
        this.posApp = POSApp.getInstance();
        this.company = posApp.getCompany();
        this.orderService = new KdsOrderFacade(posApp);
    }

    public List<Order> fetchCurrentOrders() {
        // range[0] is the start and range[1] the end; both fetches build the window the same way
        // and differ only in the facade call.
        String[] range = DateUtils.getOvernightRange(company.getTimeIn(), company.getTimeOut());
        String from = range[0];
        String to = range[1];

        ApiResponse<List<Order>> response = orderService.findKdsOrdersByRange(from, to);

        ArrayList<Order> emptyList = new ArrayList<>();
        // Comparing on the literal means a null status takes the failure branch instead of
        // throwing; the success path returns getData() unchanged.
        if ("1".equals(response.getStatus())) {
            return response.getData();
        } else {
            // Toast must be shown on the main thread; an empty list is returned
            new Handler(Looper.getMainLooper()).post(new FetchCurrentFailureTask(this));
            return emptyList;
        }
    }

    public List<Order> fetchArchivedOrders() {
        String[] range = DateUtils.getOvernightRange(company.getTimeIn(), company.getTimeOut());
        String from = range[0];
        String to = range[1];

        // Calls findKdsOrders instead of findKdsOrdersByRange over the same window; the status
        // check matches fetchCurrentOrders.
        ApiResponse<List<Order>> response = orderService.findKdsOrders(from, to);

        ArrayList<Order> emptyList = new ArrayList<>();
        if ("1".equals(response.getStatus())) {
            return response.getData();
        } else {
            // Posted to the main looper like the other failure path, but through a method
            // reference instead of a task object.
            new Handler(Looper.getMainLooper()).post(this::toastNoOrders);
            return emptyList;
        }
    }

    /**
     * Static entry for FetchCurrentFailureTask, reaching the private toastLoadError.
     */
    static void showLoadErrorToast(KdsOrderRepository repository) {
        repository.toastLoadError();
    }

    private void toastLoadError() {
        Toast.makeText(posApp, StringIds.loadErrorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Static entry reaching the private toastNoOrders, in the same way showLoadErrorToast reaches
     * toastLoadError.
     */
    static void showNoOrdersToast(KdsOrderRepository repository) {
        repository.toastNoOrders();
    }

    private void toastNoOrders() {
        Toast.makeText(posApp, StringIds.loadErrorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The display filter runs first, and it also drops status-1 orders with no pending kept item;
     * mode 1 then keeps orders with at least one pending item.
     */
    public List<Order> getPendingOrdersForDisplay(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = filterOrdersByKitchenDisplay(orders, kitchenDisplayId);
        return filterOrdersByMode(1, filteredOrders);
    }

    /**
     * After the same display filter, mode -1 keeps only orders whose kept items have none of
     * statuses 0, 2, 6 or 7.
     */
    public List<Order> getFinishedOrdersForDisplay(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = filterOrdersByKitchenDisplay(orders, kitchenDisplayId);
        return filterOrdersByMode(-1, filteredOrders);
    }

    /**
     * Applies neither the status-1 rule nor the pending split, so every order with at least one
     * item for this display is returned.
     */
    public List<Order> getAllOrdersForDisplay(List<Order> orders, String kitchenDisplayId) {
        return filterOrdersByKitchenDisplayAll(orders, kitchenDisplayId);
    }

    /**
     * Mode -1 selects orders without pending items and mode 1 orders with them; 0 and any other
     * value return the input list itself.
     */
    private static List<Order> filterOrdersByMode(int mode, List<Order> orders) {
        switch (mode) {
            case -1:
                return filterOrdersWithoutPendingItems(orders);
            case 0:
                return orders;
            case 1:
                return filterOrdersWithPendingItems(orders);
            default:
                return orders;
        }
    }

    private static List<Order> filterOrdersWithPendingItems(List<Order> orders) {
        List<Order> filtered = new ArrayList<>();
        for (Order order : orders) {
            for (OrderItem item : order.getOrderItems()) {
                // Status 0, 2, 6 or 7 counts as pending; break stops at the first such item, so
                // each order is added at most once.
                if (item.getStatus() == 0
                        || item.getStatus() == 2
                        || item.getStatus() == 7
                        || item.getStatus() == 6) {
                    filtered.add(order);
                    break;
                }
            }
        }
        return filtered;
    }

    private static List<Order> filterOrdersWithoutPendingItems(List<Order> orders) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            boolean hasPending = false;
            for (OrderItem item : order.getOrderItems()) {
                if (item.getStatus() == 0
                        || item.getStatus() == 2
                        || item.getStatus() == 7
                        || item.getStatus() == 6) {
                    hasPending = true;
                    break;
                }
            }
            // Example: an order whose items have statuses 3 and 5 is kept, while one item at
            // status 2 drops the order.
            if (!hasPending) {
                list.add(order);
            }
        }
        return list;
    }

    /**
     * kitchenDisplayId must be non-null, since equals is called on it for every id. An item is
     * kept when any comma-separated entry equals it exactly, so "1,12" matches "12" but " 12" with
     * a space does not.
     */
    private List<Order> filterOrdersByKitchenDisplay(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> filteredItems = new ArrayList<>();
            for (OrderItem item : order.getOrderItems()) {
                String displayIds = item.getKitchenDisplayIds();
                // Items with null or empty ids belong to no display and are skipped.
                if (!TextUtils.isEmpty(displayIds)) {
                    String[] ids = displayIds.split(",");
                    for (String id : ids) {
                        if (kitchenDisplayId.equals(id)) {
                            filteredItems.add(item);
                            break;
                        }
                    }
                }
            }
            // Example: a status-1 order whose matched items are at statuses 3 and 4 is dropped,
            // while one matched item at status 0 keeps it.
            if (!filteredItems.isEmpty() && !(order.getStatus() == 1 && noItemPending(filteredItems))) {
                // setOrderItems is applied to the clone, so the input order keeps its own item
                // list reference.
                Order newOrder = order.clone();
                newOrder.setOrderItems(filteredItems);
                filteredOrders.add(newOrder);
            }
        }
        return filteredOrders;
    }

    /**
     * Returns true for an empty list; the caller reaches it only with a non-empty list because of
     * the isEmpty short-circuit.
     */
    private boolean noItemPending(List<OrderItem> orderItemList) {
        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getStatus() == 0 ||
                    orderItem.getStatus() == 2 ||
                    orderItem.getStatus() == 7 ||
                    orderItem.getStatus() == 6) {
                return false;
            }
        }
        return true;
    }

    private List<Order> filterOrdersByKitchenDisplayAll(List<Order> orders, String kitchenDisplayId) {
        List<Order> filteredOrders = new ArrayList<>();
        for (Order order : orders) {
            List<OrderItem> filteredItems = new ArrayList<>();
            for (OrderItem item : order.getOrderItems()) {
                String displayIds = item.getKitchenDisplayIds();
                if (!TextUtils.isEmpty(displayIds)) {
                    String[] ids = displayIds.split(",");
                    for (String id : ids) {
                        if (kitchenDisplayId.equals(id)) {
                            filteredItems.add(item);
                            break;
                        }
                    }
                }
            }
            // Unlike filterOrdersByKitchenDisplay, the order's own status is not checked here.
            if (!filteredItems.isEmpty()) {
                Order newOrder = order.clone();
                newOrder.setOrderItems(filteredItems);
                filteredOrders.add(newOrder);
            }
        }
        return filteredOrders;
    }
}
