/*
 * Handles a point-of-sale order from placing through item changes, table moves, kitchen timing,
 * splitting, voiding and closing, and supplies the menu data that order entry shows. Writes go
 * through the order, order-item and order-log DAOs, and many multi-step writes end with
 * refreshOrder on each order they touched. Replies that need a fresh order are built by loadOrder,
 * which attaches customer, open payments and items. Stock follows the items: placing deducts it,
 * and cancelling or closing restores it, through recipe stock when the relevant setting equals 2
 * and per item otherwise.
 */
package app.service;

import android.content.Context;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CategoryDao;
import app.dao.CourseDao;
import app.dao.CustomerDao;
import app.dao.TaskRunner;
import app.dao.DepartmentDao;
import app.dao.InventoryAnalysisDao;
import app.dao.ItemDao;
import app.dao.KitchenNoteDao;
import app.dao.ModifierGroupDao;
import app.dao.NoteDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderLogDao;
import app.dao.OrderPaymentDao;
import app.dao.TableDao;
import app.dao.TaskRunner;
import app.order.util.OrderItemUtils;
import app.order.util.SettingsStore;
import app.util.TimeUtils;

import java.util.List;
import java.util.Map;

/**
 * Order-entry operations over DAOs that all come from one TaskRunner. Each public method wraps its
 * work in a TaskRunner.ApiTask. Multi-step writes such as submit, transfer, close, cancel and
 * split go through runInTransaction.
 */
public class OrderEntryService extends BaseService {
    /**
     * Field initializers run before the constructor body, so this runner already exists when the
     * constructor takes every DAO from it instead of from the inherited taskRunner.
     */
    private final TaskRunner dbSession = new TaskRunner();
    /**
     * Built from the Android context; submitOrder and transferOrder pass it to
     * assignInvoiceAndOrderNum.
     */
    private final SettingsStore appContext;
    private final ItemDao itemDao;
    private final OrderItemDao orderItemDao;
    private final NoteDao noteDao;
    private final CategoryDao categoryDao;
    private final ModifierGroupDao modifierGroupDao;
    private final KitchenNoteDao kitchenNoteDao;
    private final OrderDao orderDao;
    /**
     * Used only to save a new order and to void a closing order's payments.
     */
    private final OrderDao2 orderWriteDao;
    private final TableDao tableDao;
    /**
     * Handles recipe-based stock: deducting on submit and resubmit, and restoring on close and on
     * item cancel when the setting is 2.
     */
    private final InventoryAnalysisDao inventoryManager;
    private final CustomerDao customerDao;
    /**
     * Carries most order-level writes, such as logOrder, refreshOrder, table changes, transfers,
     * splits, KDS time and status, void and close.
     */
    private final OrderLogDao orderLogDao;
    private final DepartmentDao departmentDao;
    private final OrderPaymentDao paymentDao;
    private final CourseDao courseDao;

    public OrderEntryService(Context context) {
        this.appContext = new SettingsStore(context);
        this.itemDao = dbSession.getItemDao();
        this.orderItemDao = dbSession.getOrderItemDao();
        this.noteDao = dbSession.getNoteDao();
        this.categoryDao = dbSession.getCategoryDao();
        this.modifierGroupDao = dbSession.getModifierGroupDao();
        this.kitchenNoteDao = dbSession.getKitchenNoteDao();
        this.orderDao = dbSession.getOrderDao();
        this.orderWriteDao = dbSession.getOrderWriteDao();
        this.tableDao = dbSession.getTableDao();
        this.inventoryManager = dbSession.getInventoryAnalysisDao();
        this.customerDao = dbSession.getCustomerDao();
        this.orderLogDao = dbSession.getOrderLogDao();
        this.departmentDao = dbSession.getDepartmentDao();
        this.paymentDao = dbSession.getOrderPaymentDao();
        this.courseDao = dbSession.getCourseDao();
    }

    /**
     * This has no task wrapper of its own and is called only from inside other methods' tasks,
     * after their writes. It builds the order row, adds customer phone and member type, open
     * payments and items, each from a separate DAO read.
     */
    private Order loadOrder(long orderId) {
        Order order = orderDao.getOrder(orderId);

        // A customer id of zero or less means no customer is attached. A missing customer row
        // leaves the phone and member type as loaded.
        long customerId = order.getCustomerId();
        if (customerId > 0) {
            Customer customer = customerDao.getCustomer(customerId);
            order.setCustomer(customer);
            if (customer != null) {
                order.setCustomerPhone(customer.getTel());
                order.setOrderMemberType(customer.getMemberTypeId());
            }
        }

        // Only open payments are loaded here; closeOrder reloads with getPayments instead.
        order.setOrderPayments(paymentDao.getOpenPayments(order.getId()));

        order.setOrderItems(orderItemDao.getOrderItems(order.getId()));
        return order;
    }

    /**
     * Returns the DAO list itself with no ApiResponse wrapper, as findNotes and the menu getters
     * below also do; filter is passed through unchanged.
     */
    public List<ModifierGroup> findModifierGroups(final String filter) {
        return dbSession.run(new TaskRunner.ApiTask<List<ModifierGroup>>() {
            @Override
            public List<ModifierGroup> execute() {
                return modifierGroupDao.getModifierGroups(filter);
            }
        });
    }

    public List<Note> findNotes(final int type) {
        return dbSession.run(new TaskRunner.ApiTask<List<Note>>() {
            @Override
            public List<Note> execute() {
                return noteDao.getNotes(type);
            }
        });
    }


    public ApiResponse<Order> getOrder(final long orderId) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                return ApiResponse.success(loadOrder(orderId));
            }
        });
    }

    /**
     * Takes the orders from getOtherOpenOrders for this id and attaches each one's items with one
     * query per order; no customer or payment data is added, unlike loadOrder.
     */
    public ApiResponse<List<Order>> getOrdersWithItems(final long id) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderDao.getOtherOpenOrders(id);
                for (Order order : orders) {
                    order.setOrderItems(orderItemDao.getOrderItems(order.getId()));
                }
                return ApiResponse.success(orders);
            }
        });
    }

    public ApiResponse<List<Table>> getTables(final long id, final int status) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Table>>>() {
            @Override
            public ApiResponse<List<Table>> execute() {
                return ApiResponse.success(tableDao.getTables(id, status));
            }
        });
    }

    /**
     * Only the customer's id is used for the lookup.
     */
    public ApiResponse<List<Order>> getCustomerOrders(final Customer customer) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                return ApiResponse.success(orderDao.getOpenOrdersByCustomer(customer.getId()));
            }
        });
    }

    /**
     * Numbers, time-stamps, saves and refreshes a new order, then moves stock for its items, all
     * in one transaction. The items are inserted after saveNewOrder and take newOrder.getId() as
     * read at that point. The reply is the caller's object with the new fields set, not a reloaded
     * copy.
     */
    public ApiResponse<Order> submitOrder(final Order newOrder, final int orderKitchenSetting, final boolean productionKds) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                OrderItemUtils.assignInvoiceAndOrderNum(newOrder, appContext);
                newOrder.setOrderTime(TimeUtils.getCurrentDateTime());
                // The KDS time starts equal to the order time; sendToKitchen and resubmitOrder can
                // move it later.
                newOrder.setKdsOrderTime(newOrder.getOrderTime());
                newOrder.setUpdateTimeStamp(TimeUtils.getCurrentTimestamp());

                orderWriteDao.saveNewOrder(newOrder);
                orderItemDao.insertOrderItems(newOrder.getOrderItems(), newOrder.getId(), orderKitchenSetting);
                orderLogDao.refreshOrder(newOrder.getId());

                // With setting 2, stock is deducted through recipes and the recipe map is built
                // from the items themselves. Otherwise stock is deducted per item with the
                // productionKds flag, and a recipe map is attached only when productionKds is
                // false, looked up by the items' ids joined into one string.
                if (orderKitchenSetting == 2) {
                    inventoryManager.deductRecipeStock(newOrder.getOrderItems());
                    newOrder.setInventoryDishRecipeMap(orderItemDao.getRecipeMap(newOrder.getOrderItems()));
                } else {
                    orderItemDao.deductItemStock(newOrder.getOrderItems(), productionKds);
                    if (!productionKds) {
                        String itemIds = OrderItemUtils.joinItemIds(newOrder.getOrderItems());
                        newOrder.setInventoryDishRecipeMap(orderItemDao.getRecipeMapByItemIds(itemIds));
                    }
                }
                return ApiResponse.success(newOrder);
            }
        });
    }

    /**
     * Moves items between two orders in one transaction and replies with every open order on the
     * target's table, each with its customer and items but without payments.
     */
    public ApiResponse<List<Order>> transferOrder(final Order source, final Order target, final List<OrderItem> sourceItems, final List<OrderItem> targetItems) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                // Only the source is given invoice and order numbers here, before the items move.
                OrderItemUtils.assignInvoiceAndOrderNum(source, appContext);
                orderLogDao.transferItems(source, target, sourceItems, targetItems);
                orderLogDao.logOrder(target);
                orderLogDao.logOrder(source);

                // Both orders are refreshed after the transfer and both logs, so each refresh sees
                // the final item split.
                orderLogDao.refreshOrder(source.getId());
                orderLogDao.refreshOrder(target.getId());

                // The reply is looked up by the target's table, so a source order on a different
                // table is not in it.
                List<Order> orders = orderDao.getOpenOrdersByTable(target.getTableId());
                for (Order order : orders) {
                    long customerId = order.getCustomerId();
                    // This is the same enrichment as loadOrder without payments.
                    if (customerId > 0) {
                        Customer customer = customerDao.getCustomer(customerId);

                        order.setCustomer(customer);
                        if (customer != null) {
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }
                    order.setOrderItems(orderItemDao.getOrderItems(order.getId()));
                }
                return ApiResponse.success(orders);
            }
        });
    }

    /**
     * Moves one item with moveOrderItem, then logs and refreshes both orders. The reply is
     * otherOrder reloaded, not the order passed first.
     */
    public ApiResponse<Order> updateOrderItem(final Order order, final OrderItem item, final Order otherOrder) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderItemDao.moveOrderItem(order, item);
                orderLogDao.logOrder(otherOrder);
                orderLogDao.logOrder(order);

                orderLogDao.refreshOrder(otherOrder.getId());
                orderLogDao.refreshOrder(order.getId());
                return ApiResponse.success(loadOrder(otherOrder.getId()));
            }
        });
    }

    /**
     * currentSlotNameList goes to changeTable as given, and the reply is the order reloaded after
     * the change.
     */
    public ApiResponse<Order> changeOrderTable(final Order order, final Table table, final String currentSlotNameList) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.changeTable(order, table, currentSlotNameList);
                return ApiResponse.success(loadOrder(order.getId()));
            }
        });
    }

    /**
     * Stores its customer, then its items. Only the items held in order.getOrderItems() are passed
     * on, so that list must be filled before calling.
     */
    public ApiResponse<Order> deleteOrder(final Order order) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.deleteOrder(order);
                orderLogDao.logOrder(order);

                orderItemDao.deleteOrderItems(order.getOrderItems());
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Returns the caller's object as given; nothing is reloaded or refreshed.
     */
    public ApiResponse<Order> releaseOrder(final Order order) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.releaseOrder(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Logs the order, then saves the caller's current state of the item through updateItem. The
     * order is neither refreshed nor reloaded, so the reply is the caller's object.
     */
    public ApiResponse<Order> removeOrderItem(final Order order, final OrderItem item) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.logOrder(order);
                orderItemDao.updateItem(item);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * The time is set on the object before it is written, so the reply carries exactly the KDS
     * time stored for this order id.
     */
    public ApiResponse<Order> sendToKitchen(final Order order) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                order.setKdsOrderTime(TimeUtils.getCurrentDateTime());
                orderLogDao.updateKdsOrderTime(order.getId(), order.getKdsOrderTime());
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Writes only the open-order status that the caller has already set on the object.
     */
    public ApiResponse<Order> updateKdsStatus(final Order order) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.updateOpenOrderStatus(order.getId(), order.getOpenOrderStatus());
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Removes the items one at a time, then refreshes once and reloads. An empty list still
     * refreshes and reloads the order.
     */
    public ApiResponse<Order> removeOrderItems(final Order order, final List<OrderItem> items) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                for (OrderItem item : items) {
                    orderItemDao.removeItem(item);
                }
                orderLogDao.refreshOrder(order.getId());
                return ApiResponse.success(loadOrder(order.getId()));
            }
        });
    }

    /**
     * The order is logged only when its minimum charge is above zero, but updateMinimumCharge runs
     * in every case, including zero.
     */
    public ApiResponse<Order> applyMinimumCharge(final Order order) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                if (order.getMinimumChargeSet() > 0) {
                    orderLogDao.logOrder(order);
                }
                orderLogDao.updateMinimumCharge(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Returns the caller's object; no refresh or reload follows voidOrder.
     */
    public ApiResponse<Order> voidOrder(final Order order) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.voidOrder(order);
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Ends the order, cancels every item in the caller's list, restores their stock, voids the
     * order's payments and replies with a freshly read copy, all in one transaction.
     */
    public ApiResponse<Order> closeOrder(final Order closing, final int inventoryMethod) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                // The end time is set before closeOrder and copied to each item, so the order and
                // its items share one timestamp.
                closing.setEndTime(TimeUtils.getCurrentDateTime());
                orderLogDao.closeOrder(closing);
                for (OrderItem item : closing.getOrderItems()) {
                    // Each item takes the order's cancel reason and status 1 before cancelItem
                    // stores it.
                    item.setCancelReason(closing.getCancelReason());
                    item.setEndTime(closing.getEndTime());
                    item.setStatus(1);

                    orderItemDao.cancelItem(item);
                }
                // An inventoryMethod of 2 restores recipe stock through the inventory DAO; any
                // other value restores stock per item.
                if (inventoryMethod == 2) {
                    inventoryManager.restoreRecipeStock(closing.getOrderItems());
                } else {
                    orderItemDao.restoreItemsStock(closing.getOrderItems());
                }
                orderWriteDao.voidOrderPayments(closing.getId());

                // This reload differs from loadOrder: the customer is set only when found, and
                // payments come from getPayments rather than getOpenPayments.
                Order reloadedOrder = orderDao.getOrder(closing.getId());
                long customerId = reloadedOrder.getCustomerId();
                if (customerId > 0) {
                    Customer customer = customerDao.getCustomer(customerId);
                    if (customer != null) {
                        reloadedOrder.setCustomer(customer);
                        reloadedOrder.setCustomerPhone(customer.getTel());
                        reloadedOrder.setOrderMemberType(customer.getMemberTypeId());
                    }
                }

                reloadedOrder.setOrderPayments(paymentDao.getPayments(reloadedOrder.getId()));
                reloadedOrder.setOrderItems(orderItemDao.getOrderItems(reloadedOrder.getId()));

                return ApiResponse.success(reloadedOrder);
            }
        });
    }

    /**
     * Logs the order before the item changes, then stamps the item's end time, cancels it and
     * restores stock for that one item. An invTrkMthd of 2 restores through recipes. The order is
     * returned reloaded. When part of the line is voided (a remaining qty above 0), the line keeps
     * the voided qty and the rest is stored as a new line copied from it, still charged; each keeps
     * the share of the line's modifier quantities that its qty stands for, and the rest the share
     * of its discount.
     */
    public ApiResponse<Order> cancelOrderItem(final Order order, final OrderItem item, final int invTrkMthd) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.logOrder(order);
                item.setEndTime(TimeUtils.getCurrentDateTime());
                // The split branch reads the stored lines and acts on the one whose id matches.
                // The stored qty, discount and modifiers are therefore the base for the shares,
                // not the caller's copy.
                if (item.getRemainingQty() > 0) {
                    for (OrderItem rest : orderItemDao.getOrderItems(order.getId())) {
                        if (rest.getId() == item.getId()) {
                            // keep is the remaining qty divided by the stored line qty. The stored
                            // line's modifiers are scaled by the other share, 1 - keep, through
                            // the item id.
                            double keep = item.getRemainingQty() / rest.getQty();
                            orderItemDao.scaleModifiers(item.getId(), 1 - keep);
                            rest.setId(0);
                            rest.setQty(item.getRemainingQty());
                            rest.setDiscountAmt(rest.getDiscountAmt() * keep);
                            for (OrderModifier modifier : rest.getOrderModifiers()) {
                                modifier.setQty(modifier.getQty() * keep);
                            }
                            orderItemDao.save(rest);
                        }
                    }
                    // In the split branch the caller's item is stored through updateItem instead
                    // of cancelItem, so the qty and status the caller set on it are what gets
                    // saved.
                    orderItemDao.updateItem(item);
                } else {
                    orderItemDao.cancelItem(item);
                }
                // Stock is restored for the item passed in, whether the line was split or
                // cancelled whole.
                if (invTrkMthd == 2) {
                    inventoryManager.restoreItemRecipeStock(item);
                } else {
                    orderItemDao.restoreItemStock(item);
                }
                orderLogDao.refreshOrder(order.getId());
                return ApiResponse.success(loadOrder(order.getId()));
            }
        });
    }

    /**
     * Adds the items in order.getOrderItems() to an existing order and moves their stock the same
     * way submitOrder does. prepareOrderUpdate and logOrder run before the insert, and the refresh
     * follows it.
     */
    public ApiResponse<Order> resubmitOrder(final Order order, final int orderKitchenSetting, final boolean productionKds, final boolean updateKdsTime) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.prepareOrderUpdate(order.getId());
                orderLogDao.logOrder(order);

                // The KDS time moves to now only when updateKdsTime is true; otherwise the stored
                // KDS time is left unchanged.
                if (updateKdsTime) {
                    order.setKdsOrderTime(TimeUtils.getCurrentDateTime());
                    orderLogDao.updateKdsOrderTime(order.getId(), order.getKdsOrderTime());
                }

                orderItemDao.insertOrderItems(order.getOrderItems(), order.getId(), orderKitchenSetting);
                orderLogDao.refreshOrder(order.getId());

                if (orderKitchenSetting == 2) {
                    inventoryManager.deductRecipeStock(order.getOrderItems());
                    order.setInventoryDishRecipeMap(orderItemDao.getRecipeMap(order.getOrderItems()));
                } else {
                    orderItemDao.deductItemStock(order.getOrderItems(), productionKds);
                    if (!productionKds) {
                        String itemIds = OrderItemUtils.joinItemIds(order.getOrderItems());
                        order.setInventoryDishRecipeMap(orderItemDao.getRecipeMapByItemIds(itemIds));
                    }
                }
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Logs the old order and ends it at the current time before splitOrder moves the items named
     * in itemsList. Only the new order is refreshed, logged and reloaded for the reply.
     */
    public ApiResponse<Order> splitOrder(final Order oldOrder, final Order newOrder, final String itemsList) {
        return dbSession.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.logOrder(oldOrder);
                oldOrder.setEndTime(TimeUtils.getCurrentDateTime());
                orderLogDao.endOrder(oldOrder);
                orderLogDao.splitOrder(oldOrder, newOrder, itemsList);
                orderLogDao.refreshOrder(newOrder.getId());
                orderLogDao.logOrder(newOrder);
                return ApiResponse.success(loadOrder(newOrder.getId()));
            }
        });
    }

    /**
     * Logs the order, then deletes the item row by its id. removeOrderItems calls the DAO's
     * removeItem instead.
     */
    public ApiResponse<Order> removeItem(final Order order, final OrderItem item) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.logOrder(order);
                orderItemDao.deleteItem(item.getId());
                return ApiResponse.success(order);
            }
        });
    }

    /**
     * Logs the order, then passes the item to saveItem; this method deletes no row itself.
     */
    public ApiResponse<Order> deleteOrderItem(final Order order, final OrderItem item) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Order>>() {
            @Override
            public ApiResponse<Order> execute() {
                orderLogDao.logOrder(order);
                orderItemDao.saveItem(item);
                return ApiResponse.success(order);
            }
        });
    }

    public ApiResponse<Item> getItem(final long id) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Item>>() {
            @Override
            public ApiResponse<Item> execute() {
                return ApiResponse.success(itemDao.getItem(id));
            }
        });
    }

    public ApiResponse<Item> getItemWithFlag(final long id, final int flag) {
        return dbSession.run(new TaskRunner.ApiTask<ApiResponse<Item>>() {
            @Override
            public ApiResponse<Item> execute() {
                return ApiResponse.success(itemDao.getItemWithFlag(id, flag));
            }
        });
    }

    public List<KitchenNote> getKitchenNotes(final String ids) {
        return dbSession.run(new TaskRunner.ApiTask<List<KitchenNote>>() {
            @Override
            public List<KitchenNote> execute() {
                String sql = "id in (" + ids + ")";
                return kitchenNoteDao.getKitchenNotes(sql);
            }
        });
    }

    public List<Item> getItems() {
        return dbSession.run(new TaskRunner.ApiTask<List<Item>>() {
            @Override
            public List<Item> execute() {
                return itemDao.getItems();
            }
        });
    }

    /**
     * Loads departments, the course map and categories with their items once, then fills each
     * item's department name and course before returning the categories.
     */
    public List<Category> getCategories() {
        return dbSession.run(new TaskRunner.ApiTask<List<Category>>() {
            @Override
            public List<Category> execute() {
                List<Department> departments = departmentDao.getDepartments();
                Map<Integer, Course> courseMap = courseDao.getCourseMap();
                List<Category> categories = categoryDao.getCategoriesWithItems();
                
                for (Category category : categories) {
                    for (Item item : category.getItemList()) {
                        item.setDepartmentName(OrderItemUtils.getDepartmentName(departments, item.getDepartmentId()));

                        // A course id of 0 takes the category name as its course name. An id
                        // missing from the map is reset to 0 and also takes the category name; for
                        // example, course id 7 with no entry becomes 0 under its category's name,
                        // so each branch sets a course name.
                        if (item.getCourseId() == 0) {
                            item.setCourseName(category.getName());
                        } else {
                            Course course = courseMap.get(item.getCourseId());
                            if (course != null) {
                                item.setCourseId(course.getId());
                                item.setCourseName(course.getName());
                            } else {
                                item.setCourseId(0);
                                item.setCourseName(category.getName());
                            }
                        }
                    }
                }
                return categories;
            }
        });
    }



}
