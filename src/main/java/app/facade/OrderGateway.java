/*
 * Carries out order taking and table service: placing, saving, closing, voiding, splitting,
 * merging and moving orders and their items, plus lookups of items, orders, tables, staff and
 * customer orders. Twenty-five methods read settings.isEnableServer() per call and forward to a
 * remote or local service. Six lookups skip the flag and return plain lists or a map from local
 * services. The inventory module captured at construction reaches payOrder, voidOrderItem,
 * saveOrder, closeOrder and findItemForOrder.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.StaffService;
import com.dormevo.core.business.service.TakeOrderService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Order taking calls go to TakeOrderService or app.service.OrderEntryService. Staff lists come from
 * StaffService or UserService. Courses are always read locally.
 */
public class OrderGateway extends BaseFacade {
    /**
     * Serves every server-mode call except listStaff, which uses remoteSettings.
     */
    private final TakeOrderService remote;
    /**
     * Built with the context, unlike the other two local services. Used by every local-mode call
     * except listStaff, and by five of the six lookups that skip the flag.
     */
    private final app.service.OrderEntryService local;
    /**
     * These initializers run after super(context) returns, so settings is already set. The three
     * values are read once per instance, so a later change to the inventory module or the flags is
     * seen only by a new OrderGateway, while isEnableServer() is still read on every call.
     */
    private final int inventoryModule = settings.getInventoryManageModule();
    /**
     * Read only by saveOrder and closeOrder.
     */
    private final boolean allowInventoryQtyMinus = settings.isUseInventoryMinus();
    /**
     * Read only by saveOrder, where it is the last argument on both paths.
     */
    private final boolean updateKdsTime = settings.isKdsOrderSort();
    /**
     * Used only by listStaff in server mode.
     */
    private final StaffService remoteSettings;
    /**
     * Backs getCourses, which has no server path.
     */
    private final app.service.CourseController localCourses;
    /**
     * Local staff source for listStaff.
     */
    private final app.service.UserService localUsers;

    /**
     * All five services are created here whatever the mode, so a change of the server flag between
     * calls never finds a service missing.
     */
    public OrderGateway(Context context) {
        super(context);
        remote = new TakeOrderService(context);
        remoteSettings = new StaffService(context);
        local = new app.service.OrderEntryService(context);
        localCourses = new app.service.CourseController();
        localUsers = new app.service.UserService();
    }

    public ApiResponse<Order> placeOrder(Order order, List<OrderItem> items) {
        if (settings.isEnableServer()) {
            return remote.updateOrderItemStatus(order, items);
        }
        return local.removeOrderItems(order, items);
    }

    public ApiResponse<Order> cancelOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.updatePersonNum(order);
        }
        return local.applyMinimumCharge(order);
    }

    public ApiResponse<Order> updateWaiter(Order order) {
        if (settings.isEnableServer()) {
            return remote.updateWaiter(order);
        }
        return local.voidOrder(order);
    }

    /**
     * Only inventoryModule is passed here, not the two flags, and voidOrderItem below does the
     * same.
     */
    public ApiResponse<Order> payOrder(Order order) {
        // The inventory module captured at construction goes to both paths.
        if (settings.isEnableServer()) {
            return remote.voidOrder(order, inventoryModule);
        }
        return local.closeOrder(order, inventoryModule);
    }

    public ApiResponse<Order> voidOrderItem(Order order, OrderItem item) {
        if (settings.isEnableServer()) {
            return remote.voidOrderItem(order, item, inventoryModule);
        }
        return local.cancelOrderItem(order, item, inventoryModule);
    }

    public ApiResponse<Order> saveOrder(Order order) {
        if (settings.isEnableServer()) {
            // saveOrder passes both flags, while closeOrder passes only allowInventoryQtyMinus.
            return remote.addOrder(order, inventoryModule, allowInventoryQtyMinus, updateKdsTime);
        }
        return local.resubmitOrder(order, inventoryModule, allowInventoryQtyMinus, updateKdsTime);
    }

    /**
     * The two orders and the text keep their positions in both calls, so the argument order at the
     * call site decides which order plays which role.
     */
    public ApiResponse<Order> mergeOrders(Order order, Order other, String text) {
        if (settings.isEnableServer()) {
            return remote.combineOrder(order, other, text);
        }
        return local.splitOrder(order, other, text);
    }

    public ApiResponse<Order> removeOrderItem(Order order, OrderItem item) {
        if (settings.isEnableServer()) {
            return remote.deleteOrderItem(order, item);
        }
        return local.removeItem(order, item);
    }

    public ApiResponse<Order> updateOrderItem(Order order, OrderItem item) {
        if (settings.isEnableServer()) {
            return remote.discountOrderItem(order, item);
        }
        return local.deleteOrderItem(order, item);
    }

    public ApiResponse<List<User>> listStaff() {
        if (settings.isEnableServer()) {
            return remoteSettings.listStaff();
        }
        return localUsers.getUsers();
    }

    public ApiResponse<Item> findItemById(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchItem(id);
        }
        return local.getItem(id);
    }

    /**
     * Differs from findItemById only in also passing inventoryModule to both services, so the
     * module fixed at construction travels with the lookup.
     */
    public ApiResponse<Item> findItemForOrder(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchItemDetail(id, inventoryModule);
        }
        return local.getItemWithFlag(id, inventoryModule);
    }

    /**
     * Reads OrderEntryService even in server mode and returns a bare list; listAllItems,
     * listCategories, listModifierGroups and listNotes below behave the same way.
     */
    public List<KitchenNote> listKitchenNotesByText(String text) {
        return local.getKitchenNotes(text);
    }

    public List<Item> listAllItems() {
        return local.getItems();
    }

    public java.util.Map<Integer, Course> getCourses() {
        return localCourses.getCourseMap();
    }

    public List<Category> listCategories() {
        return local.getCategories();
    }

    /**
     * The category id is a String here, whereas the ids taken by other methods in this class are
     * long.
     */
    public List<ModifierGroup> listModifierGroups(String categoryId) {
        return local.findModifierGroups(categoryId);
    }

    public List<Note> listNotes(int type) {
        return local.findNotes(type);
    }

    public ApiResponse<Order> findOrder(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchOrder(id);
        }
        return local.getOrder(id);
    }

    /**
     * The long id goes to both services unchanged, and the response holds a list of orders rather
     * than a single one.
     */
    public ApiResponse<List<Order>> listOrders(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchOtherOrder(id);
        }
        return local.getOrdersWithItems(id);
    }

    /**
     * reservationMinute is computed before the mode check, so both paths get the same value.
     * With reservations off it stays 0 whatever getReservationTime() holds; when on, the
     * configured time is sent.
     */
    public ApiResponse<List<Table>> listTables(long id) {
        int reservationMinute = 0;
        // For example, with reservations on and getReservationTime() returning 30, fetchTable or
        // getTables receives 30; with reservations off, both receive 0.
        if (settings.isReservation()) {
            reservationMinute = settings.getReservationTime();
        }
        if (settings.isEnableServer()) {
            return remote.fetchTable(id, reservationMinute);
        }
        return local.getTables(id, reservationMinute);
    }

    /**
     * The whole Customer object is passed; no id is taken out of it here.
     */
    public ApiResponse<List<Order>> listCustomerOrders(Customer customer) {
        if (settings.isEnableServer()) {
            return remote.fetchUnpaidOrder(customer);
        }
        return local.getCustomerOrders(customer);
    }

    public ApiResponse<Order> closeOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.newOrder(order, inventoryModule, allowInventoryQtyMinus);
        }
        return local.submitOrder(order, inventoryModule, allowInventoryQtyMinus);
    }

    /**
     * Unlike mergeOrders, the response holds a List<Order>. The four arguments reach both services
     * in the same order, so swapping items and otherItems at a call site swaps them for the
     * service too.
     */
    public ApiResponse<List<Order>> splitOrder(Order order, Order other, List<OrderItem> items, List<OrderItem> otherItems) {
        if (settings.isEnableServer()) {
            return remote.splitOrder(order, other, items, otherItems);
        }
        return local.transferOrder(order, other, items, otherItems);
    }

    /**
     * Here the item sits between the two orders, unlike splitOrder where both orders come first;
     * both paths keep this order.
     */
    public ApiResponse<Order> moveOrderItem(Order order, OrderItem item, Order other) {
        if (settings.isEnableServer()) {
            return remote.transferOrderItem(order, item, other);
        }
        return local.updateOrderItem(order, item, other);
    }

    /**
     * Takes a Table instead of a second Order; the text goes along unchanged.
     */
    public ApiResponse<Order> transferOrder(Order order, Table table, String text) {
        if (settings.isEnableServer()) {
            return remote.transferTable(order, table, text);
        }
        return local.changeOrderTable(order, table, text);
    }

    public ApiResponse<Order> confirmOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.updateCustomer(order);
        }
        return local.deleteOrder(order);
    }

    public ApiResponse<Order> reopenOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.updateDeliveryTime(order);
        }
        return local.releaseOrder(order);
    }

    public ApiResponse<Order> discountOrderItem(Order order, OrderItem item) {
        if (settings.isEnableServer()) {
            return remote.updateItemPrice(order, item);
        }
        return local.removeOrderItem(order, item);
    }

    public ApiResponse<Order> printOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.updateKdsOrderTime(order);
        }
        return local.sendToKitchen(order);
    }

    public ApiResponse<Order> refundOrder(Order order) {
        if (settings.isEnableServer()) {
            return remote.updateOpenOrderStatus(order);
        }
        return local.updateKdsStatus(order);
    }
}
