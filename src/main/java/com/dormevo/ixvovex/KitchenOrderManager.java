/*
 * Fetches kitchen display orders for the company's business-day range and narrows them to the
 * items routed to one display. Items with status 0, 2, 7 or 6 count as still open. Pending and
 * completed views first keep orders with items for the display, then split them by whether any of
 * those items is still open. On a failed fetch, an error toast is posted to the main thread and an
 * empty list is returned. The app and company are read once, when the manager is built.
 */
package com.dormevo.ixvovex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.facade.KdsOrderFacade;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.DateUtils;

public class KitchenOrderManager {

  private final POSApp app = POSApp.getInstance();
  private final Company company = app.getCompany();

  private final KdsOrderFacade orderService =
      new KdsOrderFacade(app);

  /**
   * lookup 1 keeps orders with an open item, -1 keeps orders with none, and any other value
   * returns the input list itself.
   */
  private static List<Order> filterOrders(int lookup, List<Order> originalList) {
    List<Order> list;
    switch (lookup) {
      case 1:
        list = filterUnfinishedOrders(originalList);
        break;
      case -1:
        list = filterFinishedOrders(originalList);
        break;
      default:
        list = originalList;
    }
    return list;
  }

  /**
   * Returns true for an empty list. An item counts as served unless its status is 0, 2, 7 or 6.
   */
  private boolean allItemsServed(List<OrderItem> items) {
    for (OrderItem item : items) {
      if (item.getStatus() == 0 || item.getStatus() == 2 || item.getStatus() == 7
          || item.getStatus() == 6) {
        return false;
      }
    }
    return true;
  }

  private void showCurrentOrdersError() {
    Toast.makeText(app, ResourceIds.msgLoadFailed, Toast.LENGTH_LONG)
        .show();
  }

  private void showHistoryOrdersError() {
    Toast.makeText(app, ResourceIds.msgLoadFailed, Toast.LENGTH_LONG)
        .show();
  }

  /**
   * An order is kept once, at its first open item; orders with no items are left out.
   */
  private static List<Order> filterUnfinishedOrders(List<Order> orders) {
    List<Order> filtered = new ArrayList<>();
    for (Order order : orders) {
      for (OrderItem item : order.getOrderItems()) {
        if (item.getStatus() == 0 || item.getStatus() == 2 || item.getStatus() == 7
            || item.getStatus() == 6) {
          filtered.add(order);
          break;
        }
      }
    }
    return filtered;
  }

  /**
   * The labelled continue skips an order at its first open item, so only orders with no open item
   * are added, and that includes orders with no items.
   */
  private static List<Order> filterFinishedOrders(List<Order> orders) {
    List<Order> filtered = new ArrayList<>();
    nextOrder:
    for (Order order : orders) {
      for (OrderItem item : order.getOrderItems()) {
        if (item.getStatus() == 0 || item.getStatus() == 2 || item.getStatus() == 7
            || item.getStatus() == 6) {
          continue nextOrder;
        }
      }
      filtered.add(order);
    }
    return filtered;
  }

  /**
   * Each kept order is the clone with its item list replaced by the items for displayId. An order
   * is dropped when no item matches, or when its status is 1 and every matched item is served.
   */
  private List<Order> filterKitchenOrders(List<Order> orders, String displayId) {
    List<Order> filtered = new ArrayList<>();
    for (Order o : orders) {
      List<OrderItem> matchedItems = new ArrayList<>();
      for (OrderItem oi : o.getOrderItems()) {
        String ids = oi.getKitchenDisplayIds();
        if (!TextUtils.isEmpty(ids)) {
          // The split does not trim, so for displayId "5", "3,5" matches but "3, 5" does not,
          // because its second part is " 5".
          String[] idArray = ids.split(",");
          for (String id : idArray) {
            if (displayId.equals(id)) {
              matchedItems.add(oi);
              break;
            }
          }
        }
      }
      // Example: with status 1 and matched items at statuses 1 and 3, allItemsServed is true, so
      // the order is dropped; with one matched item at status 2 it is kept.
      if (!matchedItems.isEmpty() && (o.getStatus() != 1 || !allItemsServed(matchedItems))) {
        Order copy = o.clone();
        copy.setOrderItems(matchedItems);
        filtered.add(copy);
      }
    }
    return filtered;
  }

  /**
   * Same matching as filterKitchenOrders, but without the status check, so fully served orders
   * with status 1 are kept.
   */
  private List<Order> filterKitchenOrderItems(List<Order> orders, String displayId) {
    List<Order> filtered = new ArrayList<>();
    for (Order o : orders) {
      List<OrderItem> matchedItems = new ArrayList<>();
      for (OrderItem oi : o.getOrderItems()) {
        String ids = oi.getKitchenDisplayIds();
        if (!TextUtils.isEmpty(ids)) {
          String[] idArray = ids.split(",");
          for (String id : idArray) {
            if (displayId.equals(id)) {
              matchedItems.add(oi);
              break;
            }
          }
        }
      }
      if (!matchedItems.isEmpty()) {
        Order copy = o.clone();
        copy.setOrderItems(matchedItems);
        filtered.add(copy);
      }
    }
    return filtered;
  }

  /**
   * from and to come from the company's time-in and time-out through getOvernightRange; the same
   * range is used for history.
   */
  public List<Order> fetchCurrentOrders() {
    String[] dates = DateUtils.getOvernightRange(company.getTimeIn(), company.getTimeOut());
    String from = dates[0];
    String to = dates[1];
    ApiResponse<List<Order>> response =
        orderService.findKdsOrdersByRange(from, to);
    ArrayList<Order> orders = new ArrayList<>();
    // Only status "1" counts as success; any other status goes to the error path.
    if ("1".equals(response.getStatus())) {
      return response.getData();
    } else {
      // The toast is posted through a main-looper Handler, so it appears on the main thread
      // whichever thread calls this method.
      new Handler(Looper.getMainLooper()).post(this::showCurrentOrdersError);
      return orders;
    }
  }

  /**
   * Same range and error handling as fetchCurrentOrders, but it queries findKdsOrders instead of
   * findKdsOrdersByRange.
   */
  public List<Order> fetchHistoryOrders() {
    String[] dates = DateUtils.getOvernightRange(company.getTimeIn(), company.getTimeOut());
    String startDate = dates[0];
    String endDate = dates[1];
    ApiResponse<List<Order>> response =
        orderService.findKdsOrders(startDate, endDate);
    ArrayList<Order> orders = new ArrayList<>();
    if ("1".equals(response.getStatus())) {
      return response.getData();
    } else {
      new Handler(Looper.getMainLooper()).post(this::showHistoryOrdersError);
      return orders;
    }
  }

  public List<Order> getPendingKitchenOrders(List<Order> orders, String displayId) {
    List<Order> pendingFiltered = filterKitchenOrders(orders, displayId);
    return filterOrders(1, pendingFiltered);
  }

  /**
   * Completed orders always have an order status other than 1: filterKitchenOrders drops status-1
   * orders whose matched items are all served, and this filter keeps only orders whose matched
   * items are all served.
   */
  public List<Order> getCompletedKitchenOrders(List<Order> orders, String displayId) {
    List<Order> completedFiltered = filterKitchenOrders(orders, displayId);
    return filterOrders(-1, completedFiltered);
  }

  /**
   * Returns every order with at least one item for displayId, whatever the item or order status.
   */
  public List<Order> getKitchenOrders(List<Order> orders, String displayId) {
    return filterKitchenOrderItems(orders, displayId);
  }
}
