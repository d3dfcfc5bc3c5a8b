/*
 * Turns order-screen actions into calls on several facade objects and hands each result back to
 * the activity through its callbacks. Nearly every public method wraps a request() call and an
 * onSuccess callback in a handler and starts it on AsyncTask.THREAD_POOL_EXECUTOR, so several
 * actions can run at the same time. Actions that change an order first set a log event name on it
 * and build a LogOrder from its current state, and OrderLogHandler receives that log along with
 * the request. sendOrder and closeOrderQuick carry the most logic: inventory check, totals,
 * saving, reward points, printing and navigation. A few getters query the repositories directly on
 * the caller's thread.
 */
package app.presenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.SilentTask;
import com.dormevo.ixvovex.fragment.CashierMenuFragment;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.fragment.RetailOperationFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.OrderLogs;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.ReportColumns;

import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.PrinterSettingTask;
import task.PrintTask;
import task.TaskCallback;
import app.dialog.ItemPickerDialog;
import app.dialog2.ItemSearchDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderItemsDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.TableListDialog;
import app.dialog2.UserPickerDialog;
import app.dialog2.WorkTimeDialog;
import app.facade.CustomerFacade;
import app.facade.DiscountFacade;
import app.facade.LogOrderRepository;
import app.facade.MemberGiftFacade2;
import app.facade.OperationTimeFacade;
import app.facade.OrderPaymentFacade;
import app.facade.OrderGateway;
import app.facade.OrderHoldFacade;
import app.facade.ReportGateway;
import app.facade.WorkTimeFacade;
import app.messages.MessageIds;
import app.order.util.OrderPricing;
import resources.ResourceIds;
import app.task.OrderPaymentTask;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Presenter for global order related actions.
 */
public class OrderPresenter extends BasePresenter<BaseOrderActivity> {
    /**
     * Kept as the typed activity as well as being passed to the base presenter; every handler,
     * dialog, toast and log in this class is built against it.
     */
    private final BaseOrderActivity activity;

    /**
     * Each repository is created once in the constructor and shared by every task this presenter
     * starts; only DiscountFacade is built anew, on each getDiscounts call.
     */
    private final CustomerFacade checkoutRepo;
    private final OrderHoldFacade holdRepo;
    private final OrderPaymentFacade orderCheckRepo;
    private final OrderGateway posRepo;
    private final MemberGiftFacade2 memberGiftRepo;
    private final OperationTimeFacade operationTimeRepo;
    private final ReportGateway reportRepo;
    private final WorkTimeFacade workTimeRepo;
    /**
     * Queried for course, print, report, receipt and navigation options in sendOrder, printReport,
     * voidOrder and closeOrderQuick.
     */
    private final AppPreferences settings;
    /**
     * Read once in the constructor, so updateCustomer keeps the value isSeparateItem() had when
     * this presenter was created.
     */
    private final boolean splitEnabled;


    /**
     * Only builds the settings, the repositories and the split flag; no data is loaded until a
     * public method is called.
     */
    public OrderPresenter(BaseOrderActivity posActivity) {
        super(posActivity);
        this.activity = posActivity;
        settings = new AppPreferences(posActivity);

        posRepo = new OrderGateway(posActivity);
        holdRepo = new OrderHoldFacade(posActivity);
        checkoutRepo = new CustomerFacade(posActivity);
        orderCheckRepo = new OrderPaymentFacade(posActivity);
        memberGiftRepo = new MemberGiftFacade2(posActivity);
        operationTimeRepo = new OperationTimeFacade(posActivity);
        reportRepo = new ReportGateway(posActivity);
        workTimeRepo = new WorkTimeFacade(posActivity);

        splitEnabled = settings.isSeparateItem();
    }

    /**
     * Save table which order transfers to.
     *
     * @param order table order
     * @param table target table
     * @param extra transfer extra information
     */
    private void transferTable(Order order, Table table, String extra) {
        // The log is built before the task starts, so it holds the order as it was together with
        // the picked table; the transfer result goes to onTransferOrderSucceeded.
        order.setLogEvent("transferTable");
        LogOrder log = OrderLogs.createOrderTableLog(activity, order, table);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.transferOrder(order, table, extra);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onTransferOrderSucceeded(response);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves the waiter name that chooseWaiter has already set on the order, and reports the
     * response through activity.onPrinted.
     */
    private void updateWaiter(Order order) {
        order.setLogEvent("updateWaiter");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.updateWaiter(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onPrinted(response);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Queries posRepo directly on the caller's thread, with no task or progress handling.
     */
    public Map<Integer, Course> getCourses() {
        return posRepo.getCourses();
    }

    /**
     * The loaded list is stored on the activity before the customer dialog opens, so the activity
     * holds the same list the dialog shows; null is passed as the dialog's second argument.
     */
    public void loadCustomers() {
        new ProgressTask<>(new ApiResponseHandler<List<Customer>>(activity) {
            @Override
            public ApiResponse<List<Customer>> request() {
                return checkoutRepo.listCustomers();
            }

            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                List<Customer> list = response.getData();

                //set customers
                activity.setCustomers(list);

                //show customer list
                activity.showCustomerDialog(list, null);

            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * A new DiscountFacade is created for each call, and the query runs on the caller's thread.
     */
    public List<Discount> getDiscounts() {
        return new DiscountFacade(activity).getDiscounts();
    }

    /**
     * Only hands the active gifts to the activity; no dialog is opened here.
     */
    public void loadMemberGifts() {
        new ProgressTask<>(new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftRepo.getActiveMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.setMemberGifts(response.getData());
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The hold's id selects its items, and the items and the original hold are passed together to
     * restoreHeldOrder.
     */
    public void loadHoldItems(final OrderHold orderHold) {
        new ProgressTask<>(new ApiResponseHandler<List<OrderItem>>(activity) {
            @Override
            public ApiResponse<List<OrderItem>> request() {
                return holdRepo.getOrderHoldItems(orderHold.getOrderHoldId());
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderItem>> response) {
                activity.restoreHeldOrder(response.getData(), orderHold);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the item by its id through findItemForOrder and shows the returned Item, not the
     * passed-in one, in the dialog that asked for it.
     */
    public void loadItem(final Item item, final ItemSearchDialog dialog) {
        new ProgressTask<>(new ApiResponseHandler<Item>(activity) {
            @Override
            public ApiResponse<Item> request() {
                return posRepo.findItemForOrder(item.getId());
            }

            @Override
            public void onSuccess(ApiResponse<Item> response) {
                dialog.showItem(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Looks up kitchen notes by the given item name text, on the caller's thread.
     */
    public List<KitchenNote> getKitchenNotes(String itemName) {
        return posRepo.listKitchenNotesByText(itemName);
    }

    /**
     * Returns the category list directly on the caller's thread.
     */
    public List<Category> getCategories() {
        return posRepo.listCategories();
    }

    /**
     * The where string is handed to listModifierGroups unchanged.
     */
    public List<ModifierGroup> getModifierGroups(String where) {
        return posRepo.listModifierGroups(where);
    }

    /**
     * Fetches the same table order list as loadOrdersForItem; here only the list reaches the
     * activity, through onOrdersLoaded.
     */
    public void loadOrdersByTable(final long tableId) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return posRepo.listOrders(tableId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onOrdersLoaded(response.getData());
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same query as loadOrdersByTable, but the passed item goes to updateOrderList alongside the
     * loaded orders.
     */
    public void loadOrdersForItem(final long tableId, final OrderItem item) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return posRepo.listOrders(tableId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.updateOrderList(response.getData(), item);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Two steps: the table list for this order id is loaded in the background, then a picker
     * dialog opens; picking a table calls transferTable with the extra passed here.
     */
    public void chooseTable(final long orderId, final String extra) {
        new ProgressTask<>(new ApiResponseHandler<List<Table>>(activity) {
            @Override
            public ApiResponse<List<Table>> request() {
                return posRepo.listTables(orderId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                TableListDialog dialog = new TableListDialog(activity, response.getData(), false);

                dialog.setTitle(ResourceIds.titleSelectTable);

                dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
                    @Override
                    public void onPicked(Table picked) {
                        // The order is read when the user picks, not when the dialog opened, so
                        // any change to the activity's order in between is part of the transfer.
                        Order order = activity.getOrder();
                        transferTable(order, picked, extra);
                    }
                });
                dialog.show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes 0L where chooseTable passes an order id, and hands the list to onTablesLoaded.
     */
    public void loadTables() {
        new ProgressTask<>(new ApiResponseHandler<List<Table>>(activity) {

            @Override
            public ApiResponse<List<Table>> request() {
                return posRepo.listTables(0L);
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                activity.onTablesLoaded(response.getData());
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same lookup as reloadOrder, but only the order data reaches refreshOrderView, without the
     * response status.
     */
    public void loadOrder(final long orderId) {
        new ProgressTask<>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.findOrder(orderId);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderView(response.getData());
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The customer's orders are passed to showMemberGiftsFor.
     */
    public void loadCustomerOrders(final Customer customer) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return posRepo.listCustomerOrders(customer);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.showMemberGiftsFor(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reload order with latest data and show it.
     */
    public void reloadOrder(long id) {
        // Passes the full response, status included, to onOrderSubmitted, unlike loadOrder.
        new ProgressTask<>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.findOrder(id);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderSubmitted(response);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The fixed argument 1 goes to listNotes unchanged; runs on the caller's thread.
     */
    public List<Note> getNotes() {
        return posRepo.listNotes(1);
    }

    /**
     * Loads the staff list, then opens a picker; the chosen user's account becomes the waiter name
     * of the activity's current order, which updateWaiter then saves and logs.
     */
    public void chooseWaiter() {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return posRepo.listStaff();
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                UserPickerDialog dialog = new UserPickerDialog(activity, response.getData());
                dialog.setListener(new ListenerBeanDialog.ResultListener<User>() {
                                       @Override
                                       public void onResult(User user) {
                                           Order order = activity.getOrder();
                                           order.setWaiterName(user.getAccount());
                                           // The name is set before updateWaiter runs, so the log
                                           // built there already carries the new waiter.
                                           updateWaiter(activity.getOrder());
                                       }
                                   }
                );
                dialog.show();
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Cashier menu entry point; after a successful punch-out the menu shows its open view.
     */
    public void confirmWorkTime(final CashierMenuFragment cashierMenuFragment) {
        confirmWorkTime(cashierMenuFragment::showOpenView);
    }

    /**
     * The shift step of the retail closing dialog, as confirmWorkTime.
     */
    public void closeShift(final RetailOperationFragment fragment) {
        confirmWorkTime(fragment::showStartPanel);
    }

    /**
     * Loads every work-time record and shows them in a confirm dialog. On confirm, punchOutAll
     * runs on that same list inside the dialog callback, not inside the background request. Only
     * status "1" shows the success toast and runs onDeleted; any other status shows the failure
     * toast and leaves the screen as it is.
     */
    private void confirmWorkTime(final Runnable onDeleted) {
        new ProgressTask<>(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                return workTimeRepo.getAllWorkTimes();
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                List<WorkTime> list = response.getData();
                WorkTimeDialog dialog = new WorkTimeDialog(activity, list);
                dialog.setListener(new ListenerBeanDialog.ResultListener<Void>() {
                                       @Override
                                       public void onResult(Void work) {
                                           if ("1".equals(workTimeRepo.punchOutAll(list).getStatus())) {
                                               Toast.makeText(activity, ResourceIds.msgWorkTimeSuccess, Toast.LENGTH_LONG).show();
                                               onDeleted.run();
                                           } else {
                                               Toast.makeText(activity, ResourceIds.msgWorkTimeFailed, Toast.LENGTH_LONG).show();
                                           }
                                       }
                                   }
                );
                dialog.show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sets a log event name but, unlike the OrderTask actions, builds no LogOrder; the hold is
     * saved with its title and content, then exitToMain is called.
     */
    public void holdOrder(Order order, String title, String content) {
        order.setLogEvent("holdOrder");
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return holdRepo.saveOrderHold(order, title, content);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.exitToMain();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Save order after it's marked as notify cashier.
     */
    public void notifyPayment(final Order order) {
        // The log is built before the task runs, so it records the order before
        // setOpenOrderStatus(2) is applied inside request().
        order.setLogEvent("notifyPayment");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                // Set in the background request just before the save, so the new status is part of
                // what refundOrder sends.
                order.setOpenOrderStatus(2);
                return posRepo.refundOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderUpdated(response);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Shared by sendOrder, voidOrder and closeOrderQuick, which pass 4, 2 or 0 for printKitchen;
     * the order, items and flags go to PrintOrderTask unchanged.
     */
    public void printOrder(Order order, List<OrderItem> itemsWithKitchen, int printKitchen, boolean allItems) {
        new OrderPaymentTask(new PrintOrderTask(activity, order, itemsWithKitchen,
                printKitchen, allItems), activity, false).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Lists the holds for showHoldOrders; loadHoldItems fetches one hold's items and deleteHold
     * removes one.
     */
    public void loadOrderHolds() {
        new ProgressTask<>(new ApiResponseHandler<List<OrderHold>>(activity) {
            @Override
            public ApiResponse<List<OrderHold>> request() {
                return holdRepo.getOrderHolds();
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderHold>> response) {
                activity.showHoldOrders(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Checks inventory for the new items, saves either a brand-new order or a new round of an
     * existing one, and logs the save; onPostExecute then prints and finishes, reports back, or
     * lists failed items. checkResult and saveOrderRes carry the state from doInBackground to
     * onPostExecute.
     */
    public void sendOrder(final Order order,
                          final List<OrderItem> itemsWithKitchen,
                          final boolean finishWhenSucc) {
        new OrderPaymentTask(new TaskCallback() {
            /** check order result. */
            private Map<String, List<CheckOrderItem>> checkResult;
            /** save Order result. */
            private ApiResponse<Order> saveOrderRes = new ApiResponse<>();

            @Override
            public void doInBackground() {
                ApiResponse<Map<String, List<CheckOrderItem>>> checkOrderResponse;
                checkOrderResponse = orderCheckRepo.checkInventory(itemsWithKitchen);
                String status = checkOrderResponse.getStatus();

                // A status other than "1" skips the save entirely; the else branch copies that
                // status into saveOrderRes so onOrderSaved receives it.
                if ("1".equals(status)) {
                    checkResult = checkOrderResponse.getData();
                    // A null map leaves nothing saved, and a non-empty map means some items failed
                    // the check, so nothing is saved either; only an empty map goes on to save.
                    if (checkResult != null && checkResult.isEmpty()) {
                        // An id of 0 marks a new order: it gets exactly the new items, its totals
                        // are calculated from them, and it is saved through closeOrder.
                        boolean newOrder = order.getId() == 0;
                        if (newOrder) {
                            order.setOrderItems(itemsWithKitchen);

                            OrderCalculator.calculate(order, order.getOrderItems());

                            saveOrderRes = posRepo.closeOrder(order);
                        } else {
                            // Totals for an existing order cover old and new items, e.g. 3 saved
                            // items plus 2 new ones are priced as 5, yet only the 2 new ones are
                            // sent, and the order count goes up by one each round.
                            List<OrderItem> allOrderItems = new ArrayList<>();
                            allOrderItems.addAll(order.getOrderItems());
                            allOrderItems.addAll(itemsWithKitchen);
                            OrderCalculator.calculate(order, allOrderItems);

                            //only the new items are sent
                            order.setOrderItems(itemsWithKitchen);
                            order.setOrderCount(order.getOrderCount() + 1);
                            saveOrderRes = posRepo.saveOrder(order);
                        }
                        //update when success
                        if ("1".equals(saveOrderRes.getStatus())) {
                            //set log
                            Order orderSave = saveOrderRes.getData();
                            // The log event tells a first send from an added round, and it is set
                            // on the order returned by the repository, not on the one passed in.
                            if (newOrder) {
                                orderSave.setLogEvent("sendOrder");
                            } else {
                                orderSave.setLogEvent("addOrder");
                            }
                            // This path has no OrderLogHandler, so the log is saved here directly
                            // through LogOrderRepository; a null log from OrderLogs is skipped.
                            LogOrder log = OrderLogs.createOrderLog(activity, orderSave);
                            if (log != null) {
                                LogOrderRepository logRepo = new LogOrderRepository(activity);
                                logRepo.save(log);
                            }
                        }
                    }
                } else {
                    saveOrderRes.setStatus(status);
                }
            }

            @Override
            public void onPostExecute() {
                // checkResult stays null when the inventory status was not "1" or the check
                // returned no map; only onOrderSaved runs then, with the copied status or the
                // empty response.
                if (checkResult != null) {
                    //if no failed items, close activity
                    if (checkResult.isEmpty()) {
                        if ("1".equals(saveOrderRes.getStatus())) {
                            //sync order item in table view
                            ActivityUtils.syncOrderItems(activity, itemsWithKitchen);

                            Order orderSave = saveOrderRes.getData();

                            List<OrderItem> itemsInCurrentOrder = orderSave.getOrderItems();
                            List<OrderItem> orderItems = new ArrayList<>();

                            // With course mode on and order type 0, only items without a course
                            // (id 0) or whose course has 0 minutes go on the place-order slip, and
                            // items of timed courses are left off; any other order type, or course
                            // mode off, keeps every returned item.
                            if (settings.isCourse() && orderSave.getOrderType() == 0) {
                                for (OrderItem oi : itemsInCurrentOrder) {
                                    if (oi.getCourseId() == 0) {
                                        orderItems.add(oi);
                                        continue;
                                    }
                                    Map<Integer, Course> map = activity.getCourseMap();
                                    Course course = map.get(oi.getCourseId());
                                    if (course.getMinute() == 0) {
                                        orderItems.add(oi);
                                    }
                                }
                            } else {
                                orderItems.addAll(itemsInCurrentOrder);
                            }

                            List<OrderItem> printPlaceOrderItems = new ArrayList<>();
                            // Items with status 2 are dropped from the slip unless
                            // isPrintHoldItem() is on; e.g. with 4 items, one of them at status 2,
                            // 3 are printed.
                            if (settings.isPrintHoldItem()) {
                                printPlaceOrderItems.addAll(orderItems);
                            } else {
                                for (OrderItem item : orderItems) {
                                    if (item.getStatus() != 2) {
                                        printPlaceOrderItems.add(item);
                                    }
                                }
                            }

                            // Order type 10 skips both prints. Otherwise the slip prints with
                            // printKitchen 4. For order types 0 and 3, with auto print on and the
                            // kitchen printer enabled, a second print with printKitchen 2 follows,
                            // covering all returned items rather than the filtered list.
                            if (orderSave.getOrderType() != 10) {
                                OrderPresenter.this.printOrder(orderSave,
                                        printPlaceOrderItems,
                                        4,
                                        false);
                                if ((orderSave.getOrderType() == 0
                                        || orderSave.getOrderType() == 3)
                                        && settings.isAutoPrintOrder()) {

                                    if (app.getKitchenPrinter().isEnable()) {
                                        // The end time is stamped just before the second print, so
                                        // it is set only when that print happens.
                                        orderSave.setEndTime(TimeUtils.now());
                                        OrderPresenter.this.printOrder(orderSave, itemsInCurrentOrder,
                                                2, false);
                                    }
                                }
                            }
                        }

                        // Runs whenever the inventory map is empty, whatever the save status was:
                        // finishWhenSucc closes the activity, otherwise onOrderSaved gets the
                        // response.
                        if (finishWhenSucc) {
                            activity.finish();
                        } else {
                            activity.onOrderSaved(saveOrderRes);
                        }

                    } else {
                        //otherwise reload list
                        List<String> returnedKeys = new ArrayList<>(checkResult.keySet());
                        // Keys and values are copied from the same map in its own iteration order,
                        // so each key lines up with its list of CheckOrderItem entries in
                        // OrderItemsDialog.
                        List<List<CheckOrderItem>> returnedValues = new ArrayList<>(checkResult.values());
                        OrderItemsDialog dialog = new OrderItemsDialog(activity, returnedKeys,
                                returnedValues);
                        dialog.show();
                    }
                } else {
                    activity.onOrderSaved(saveOrderRes);
                }
            }
        }, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends both orders and both item lists in one splitOrder call; the returned orders, the
     * dialog and the finish flag are passed on to onOrdersReturned.
     */
    public void splitOrder(Order orderFrom, Order orderTo, List<OrderItem> orderItemsFrom,
                           List<OrderItem> orderItemsTo, final OrderItemsDialog2 dialog,
                           final boolean finishWhenSucc) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {

            @Override
            public ApiResponse<List<Order>> request() {
                return posRepo.splitOrder(orderFrom, orderTo, orderItemsFrom, orderItemsTo);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onOrdersReturned(response.getData(), dialog, finishWhenSucc);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The log event is set on the receiving order, and the log records the item with both orders;
     * on success the moved item is wrapped in a one-element list for refreshOrderItemList.
     */
    public void transferOrderItem(Order originalOrder, OrderItem orderItem, Order newOrder) {
        newOrder.setLogEvent("transferOrderItem");
        LogOrder log = OrderLogs.createOrderItemsLog(activity, newOrder, originalOrder, orderItem);

        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.moveOrderItem(originalOrder, orderItem, newOrder);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                List<OrderItem> items = new ArrayList<>();
                items.add(orderItem);
                activity.refreshOrderItemList(response.getData(), items);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reprices the order in the background before saving: promotion discounts first, then member
     * pricing with the member price note, then the totals, so the totals reflect both price
     * passes. The log is built earlier, from the order before repricing.
     */
    public void updateCustomer(Order order) {
        order.setLogEvent("updateCustomer");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                //set promotion discount
                PosUtils.applyPromotionDiscounts(activity.getPromotionDiscounts(), splitEnabled, order.getOrderItems());
                OrderPricing.applyMemberPricing(splitEnabled, order, order.getOrderItems(),
                        activity.getString(ResourceIds.memberPriceNote));
                OrderCalculator.calculate(order, order.getOrderItems());
                return posRepo.confirmOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderReceived(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The passed order is saved through reopenOrder; success only shows a toast and calls no
     * activity refresh.
     */
    public void updateDeliveryTime(final Order order) {
        order.setLogEvent("updateDeliveryTime");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.reopenOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                Toast.makeText(activity, ResourceIds.msgDeliveryTimeUpdated,
                        Toast.LENGTH_LONG).show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses the same placeOrder call as appendOrderItems but calls back updateOrderDetails; neither
     * method builds a log.
     */
    public void addOrderItems(final Order order, final List<OrderItem> orderItems){
        new ProgressTask<>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.placeOrder(order, orderItems);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.updateOrderDetails(response.getData(), orderItems);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saved through posRepo.printOrder; on success the table view is synced with the local order's
     * items, not the response's items, before onOrderUpdated.
     */
    public void updateKdsOrderTime(Order order) {
        order.setLogEvent("updateKdsOrderTime");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.printOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                ActivityUtils.syncOrderItems(activity, order.getOrderItems());
                activity.onOrderUpdated(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Logs the single item with the order and saves it through discountOrderItem; only the
     * returned order data reaches refreshOrderOnly.
     */
    public void updateOrderItemPrice(Order order, OrderItem orderItem) {
        order.setLogEvent("updateOrderItemPrice");
        LogOrder log = OrderLogs.createOrderItemLog(activity, order, orderItem);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.discountOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderOnly(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same placeOrder call as addOrderItems; here the returned order and the added items go to
     * refreshOrderItemList.
     */
    public void appendOrderItems(final Order order, final List<OrderItem> orderItems){
        new ProgressTask<>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.placeOrder(order, orderItems);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderItemList(response.getData(), orderItems);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saved through cancelOrder with the order's current state, and the whole response goes to
     * onOrderUpdated.
     */
    public void updatePersonNum(Order order) {
        order.setLogEvent("updatePersonNum");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.cancelOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderUpdated(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the current operation time, builds a report from its open time up to now and shows it
     * in a ReportDetailFragment. reportType 0 picks the end-of-day title and columns; any other
     * value picks the shift ones and also passes the current user to the query.
     */
    public void printReport(final int reportType) {
        new ProgressTask<>(new ApiResponseHandler<List<Report>>(activity) {
            // Written in request() and read in onSuccess; these fields carry the operation time
            // and title between the two steps.
            private OperationTime operationTime;
            private String title;

            @Override
            public ApiResponse<List<Report>> request() {
                ApiResponse<OperationTime> apiResponse = operationTimeRepo.loadOperationTime();
                ApiResponse<List<Report>> response = new ApiResponse<>();

                // If the operation time does not load with status "1", an empty response is
                // returned and no reports are queried.
                if ("1".equals(apiResponse.getStatus())) {
                    User currentUser = null;
                    operationTime = apiResponse.getData();

                    //get report title and columns
                    String[] keys;
                    Map<Integer, String[]> keyAndTitle;
                    if (reportType == 0) {
                        title = activity.getString(ResourceIds.titleEndDayReport);
                        keys = ReportColumns.getDefaultKeys();
                        keyAndTitle = ReportColumns.getColumnMap(
                                activity.getResources(), company, settings);
                    } else {
                        currentUser = app.getCurrentUser();
                        title = activity.getString(ResourceIds.titleShiftReport);
                        keys = ReportColumns.getAltDefaultKeys();
                        keyAndTitle = ReportColumns.getAltColumnMap(
                                activity.getResources(), company, settings);
                    }

                    // read which columns are enabled for this report type
                    String prefName;
                    // One flag per column key, read from a preference named from the type and the
                    // key; e.g. key "total" reads "prefReportEndDay_total" for reportType 0 and
                    // "prefReportShift_total" for any other type.
                    boolean[] repBoolean = new boolean[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        if (reportType == 0) {
                            prefName = "prefReportEndDay_" + key;
                            repBoolean[i] = settings.isPreferenceEnabled(prefName);
                        } else {
                            prefName = "prefReportShift_" + key;
                            repBoolean[i] = settings.isPreferenceEnabled(prefName);
                        }
                    }

                    //generate report data
                    return reportRepo.queryReports(repBoolean, keyAndTitle,
                            operationTime.getOpenTime(), TimeUtils.now(), settings.getReportOption(),
                            false, currentUser);

                }
                return response;
            }

            @Override
            public void onSuccess(ApiResponse<List<Report>> response) {
                //show dialog
                ReportDetailFragment frag = new ReportDetailFragment();
                // The bundle takes a fresh TimeUtils.now(), so the shown to-date can be slightly
                // later than the one used in the query.
                Bundle b = new Bundle();
                b.putString("fromDate", operationTime.getOpenTime());
                b.putString("toDate", TimeUtils.now());
                b.putInt("bundleReportType", reportType);
                b.putString("bundleTitle", title);
                b.putInt("bundleShowingType", 1);
                b.putParcelableArrayList("bundleReport", (ArrayList) response.getData());
                frag.setArguments(b);
                frag.show(activity.getSupportFragmentManager(), "dialog");
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saved through payOrder. On success the returned items print only if isPrintVoidOrderItem()
     * is on; then the Cfd data is sent, the table view is synced and the next order opens, in that
     * order.
     */
    public void voidOrder(Order order) {
        order.setLogEvent("voidOrder");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.payOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                Order orderResult = response.getData();
                //print Void order
                if (settings.isPrintVoidOrderItem()) {
                    OrderPresenter.this.printOrder(orderResult,
                            orderResult.getOrderItems(),
                            4,
                            false);
                }
                // send Cfd data
                CfdOrderSender.sendOrder(activity, settings, orderResult);

                //sync order item in table view
                ActivityUtils.syncOrderItems(activity, orderResult.getOrderItems());

                //open next order
                ActivityUtils.openNextOrder(activity);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Logs the single item with the order, then refreshes just that item from the returned order.
     */
    public void voidOrderItem(Order order, OrderItem orderItem) {
        order.setLogEvent("voidOrderItem");
        LogOrder log = OrderLogs.createOrderItemLog(activity, order, orderItem);
        new OrderTask(new OrderLogHandler(this.activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.voidOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderItem(response.getData(), orderItem);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Overrides dispatch rather than onSuccess, so every status is handled here. Status "1" with
     * an empty map sends the order to payment; a non-empty map lists the failed items. "10" or
     * "11" return home with a temporary-error toast, "9" shows the unauthorized message, and any
     * other status shows the request-failed message.
     */
    public void checkOrderItems(final List<OrderItem> items) {
        new ProgressTask<>(new ApiResponseHandler<Map<String, List<CheckOrderItem>>>(activity) {
            @Override
            public ApiResponse<Map<String, List<CheckOrderItem>>> request() {
                return orderCheckRepo.checkInventory(items);
            }

            @Override
            public void dispatch(ApiResponse<Map<String, List<CheckOrderItem>>> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    Map<String, List<CheckOrderItem>> returnedValue = response.getData();
                    // if no failed items, the order goes to payment with its items
                    if (returnedValue.isEmpty()) {
                        // The order's items are replaced by the activity's ordering items just
                        // before payment starts.
                        Order order = activity.getOrder();
                        order.setOrderItems(activity.getOrderingItems());
                        ActivityUtils.startPayment(activity, activity.getOrderLauncher(), order);
                    } else {
                        //otherwise reload list
                        List<String> returnedKeys = new ArrayList<>(returnedValue.keySet());
                        List<List<CheckOrderItem>> returnedValues = new ArrayList<>(
                                returnedValue.values());
                        OrderItemsDialog dialog = new OrderItemsDialog(activity, returnedKeys,
                                returnedValues);
                        dialog.show();
                    }
                    // return home
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    ActivityUtils.returnToHome(activity);
                    Toast.makeText(activity, BluetoothRes.msgTemporaryError, Toast.LENGTH_LONG).show();
                } else {
                    if ("9".equals(status)) {
                        Toast.makeText(activity, MessageIds.msgUnauthorized, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Cashier menu entry point; the menu's open view is shown when the user is not clocked in.
     */
    public void checkWorkTime(final CashierMenuFragment cashierMenuFragment) {
        checkWorkTime(cashierMenuFragment::showOpenView);
    }

    /**
     * The retail closing dialog reloads its steps as checkWorkTime.
     */
    public void loadOperation(final RetailOperationFragment fragment) {
        checkWorkTime(fragment::showStartPanel);
    }

    /**
     * Runs the callback only when isClockedIn returns false; when it returns true nothing else
     * happens.
     */
    private void checkWorkTime(final Runnable onNotClockedIn) {
        new ProgressTask<>(new ApiResponseHandler<Boolean>(activity) {
            @Override
            public ApiResponse<Boolean> request() {
                return workTimeRepo.isClockedIn();
            }

            @Override
            public void onSuccess(ApiResponse<Boolean> response) {
                if (!response.getData()) {
                    onNotClockedIn.run();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Display dialog to set staff for order item.
     *
     * @param mOrderItem order item
     */
    public void setStaffForItem(final OrderItem mOrderItem) {
        // The chosen user's account is set on the item in memory and passed to onItemUpdated; no
        // repository save happens here.
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return posRepo.listStaff();
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                UserPickerDialog dialog = new UserPickerDialog(activity, response.getData());
                final OrderItem finalSelectedItem = mOrderItem;
                dialog.setListener(new ListenerBeanDialog.ResultListener<User>() {
                                       @Override
                                       public void onResult(User user) {
                                           finalSelectedItem.setStaffName(user.getAccount());
                                           activity.onItemUpdated(finalSelectedItem);
                                       }
                                   });
                dialog.show();
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Cashier menu entry point; the closed operation time is passed to onCloseTimeReceived.
     */
    public void closeOperationTime(final CashierMenuFragment fragment) {
        closeOperationTime(fragment::onCloseTimeReceived);
    }

    /**
     * The confirm step of the retail closing dialog, as closeOperationTime.
     */
    public void endOperation(final RetailOperationFragment fragment) {
        closeOperationTime(fragment::showCloseResult);
    }

    /**
     * Loads the open operation time, stamps the current user's account as closer and now as the
     * close time, and saves it. If loading fails, a blank response is returned without a save.
     */
    private void closeOperationTime(final Consumer<OperationTime> onClosed) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            // Set in request() only when loading succeeds, and passed to onClosed in onSuccess.
            private OperationTime mOperationTime;

            @Override
            public ApiResponse<Void> request() {
                ApiResponse<OperationTime> response = operationTimeRepo.loadOperationTime();
                ApiResponse<Void> response2 = new ApiResponse<>();
                if ("1".equals(response.getStatus())) {
                    mOperationTime = response.getData();
                    User currentUser = app.getCurrentUser();
                    mOperationTime.setCloseStaff(currentUser.getAccount());
                    mOperationTime.setCloseTime(TimeUtils.now());
                    response2 = operationTimeRepo.saveOperationTime(mOperationTime);
                }
                return response2;
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                onClosed.accept(mOperationTime);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Completes payment in one task: reward logs are attached to the order's customer, the payment
     * is saved, then the drawer, the receipt, the Cfd data and navigation follow. retainedItems
     * are the items the receipt prints.
     */
    public void closeOrderQuick(Order order, OrderPayment payment, List<OrderItem> retainedItems) {
        order.setLogEvent("closeOrderQuick");
        LogOrder log = OrderLogs.createOrderPaymentLog(activity, order, payment);
        new OrderTask(new OrderLogHandler(activity, log) {

            // Earned points are the subtotal divided by the member type's reward point unit,
            // truncated toward zero; e.g. subtotal 57.5 with unit 10 gives 5.75, so 5 points and
            // remaining = current + 5. When voidR is not 0 the reward point is left unset while
            // remaining still adds the computed points. Returns null when the truncated value is
            // negative.
            private MemberRewardLog buildPaymentRewardLog(Customer c, int voidR) {
                MemberType mt = c.getMemberType();
                double point = order.getSubTotal() / mt.getRewardPointUnit();
                int pointInteger = (int) point;
                // only when reward point >= 0
                if (pointInteger >= 0) {
                    MemberRewardLog memberRewardLog = new MemberRewardLog();
                    if (voidR == 0) {
                        memberRewardLog.setRewardPoint(pointInteger);
                        memberRewardLog.setOperation(activity.getString(ResourceIds.opEarnPoints));
                    } else {
                        memberRewardLog.setOperation(activity.getString(ResourceIds.opVoidPoints));
                    }
                    memberRewardLog.setOperationTime(order.getEndTime());
                    memberRewardLog.setCustomerId(c.getId());
                    memberRewardLog.setCustomerName(c.getName());
                    memberRewardLog.setMemberTypeName(mt.getName());
                    memberRewardLog.setOperator(order.getCashierName());
                    memberRewardLog.setCustomerPhone(c.getTel());
                    memberRewardLog.setRemainingRewardPoint(c.getRewardPoint() + pointInteger);
                    return memberRewardLog;
                } else {
                    return null;
                }
            }

            // Each gift item whose status is not 1 gets a MemberGiftLog and adds giftRewardPoint ×
            // qty to the total; e.g. 50 points × 2 plus 30 × 1 make 130, so from 200 points the
            // log records -130 with 70 remaining. The gift list is set on the customer even when
            // empty, and the notes hold each gift name after two spaces.
            private MemberRewardLog buildRedeemRewardLog(Customer c, List<OrderItem> orderItems) {
                StringBuilder builder = new StringBuilder();
                List<MemberGiftLog> memberGiftLogList = new ArrayList<>();
                double redeemPoint = 0;
                for (OrderItem i : orderItems) {
                    if (i.isGift() && i.getStatus() != 1) {
                        builder.append("  ").append(i.getItemName());
                        MemberGiftLog memberGiftLog = new MemberGiftLog();
                        memberGiftLog.setCustomerId(c.getId());
                        memberGiftLog.setCustomerName(c.getName());
                        memberGiftLog.setCustomerPhone(c.getTel());
                        memberGiftLog.setGiftQty(i.getQty());
                        memberGiftLog.setGiftName(i.getItemName());
                        memberGiftLog.setOperator(order.getCashierName());
                        memberGiftLog.setOperationTime(TimeUtils.now());
                        memberGiftLog.setRewardPoint(i.getGiftRewardPoint());
                        memberGiftLog.setMemberTypeName(c.getMemberType().getName());
                        memberGiftLogList.add(memberGiftLog);
                        redeemPoint += i.getGiftRewardPoint() * i.getQty();
                    }
                }
                c.setMemberGiftLogList(memberGiftLogList);
                double currentRewardPoint = c.getRewardPoint();
                MemberRewardLog memberRewardLog = new MemberRewardLog();
                memberRewardLog.setCustomerId(c.getId());
                memberRewardLog.setOperationTime(TimeUtils.now());
                memberRewardLog.setRemainingRewardPoint(currentRewardPoint - redeemPoint);
                memberRewardLog.setRewardPoint(-redeemPoint);
                memberRewardLog.setOperator(order.getCashierName());
                memberRewardLog.setOperation(activity.getString(ResourceIds.opRedeemGift));
                memberRewardLog.setCustomerId(c.getId());
                memberRewardLog.setCustomerName(c.getName());
                memberRewardLog.setMemberTypeName(c.getMemberType().getName());
                memberRewardLog.setCustomerPhone(c.getTel());
                memberRewardLog.setNotes(builder.toString());
                return memberRewardLog;
            }

            @Override
            public ApiResponse<Order> request() {
                // update customer reward point.
                Customer customer = order.getCustomer();
                // Reward logs are attached only for a customer whose member type has rewards on,
                // each only when its points are nonzero, and they are set on the order's customer
                // before addPayment is called with the order.
                if (customer != null) {
                    MemberType mt = customer.getMemberType();
                    if (mt != null && mt.getIsReward()) {
                        //save only when reward point is not zero
                        MemberRewardLog paymentRewardLog = buildPaymentRewardLog(customer, 0);
                        if (paymentRewardLog != null && paymentRewardLog.getRewardPoint() != 0) {
                            customer.setPaymentRewardLog(paymentRewardLog);
                        }
                        MemberRewardLog redeemRewardLog = buildRedeemRewardLog(customer, order.getOrderItems());
                        if (redeemRewardLog.getRewardPoint() != 0) {
                            customer.setRedeemRewardLog(redeemRewardLog);
                        }
                    }
                }
                return orderCheckRepo.addPayment(order, payment);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                //open cash drawer
                if (activity.getPrinterSetting().isEnable()) {
                    if (order.isOpenDrawer()) {
                        new PrintTask(new PrinterSettingTask(activity, activity.getPrinterSetting()), activity)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }

                    //print receipt
                    if (!settings.getPrintReceiptOption().equals("1")) {
                        OrderPresenter.this.printOrder(order,
                                retainedItems,
                                0,
                                false);
                    }
                }
                // send Cfd data
                CfdOrderSender.payOrder(activity, settings, order);

                //set default value
                activity.clearOrder();
                // clearOrder has already run, so the go-activity number below is read from the
                // order the activity holds after clearing. isActionAfterPayment takes priority;
                // after it, 5 opens the table map and any other value opens the next order.
                if (settings.isActionAfterPayment()) {
                    ActivityUtils.returnToHome(activity);

                    //open table activity
                } else if (activity.getOrder().getGoActivityNumber() == 5) {
                    ActivityUtils.openTableMap(activity);

                    //open next order
                } else {
                    ActivityUtils.openNextOrder(activity);
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * The log records both orders; mergeOrders also gets the selected course string, and the
     * merged result goes to onOrderLoaded.
     */
    public void combineOrder(Order order, Order targetOrder, String selectCourse) {
        order.setLogEvent("combineOrder");
        LogOrder log = OrderLogs.createOrderPairLog(activity, order, targetOrder);
        new OrderTask(new OrderLogHandler(this.activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.mergeOrders(order, targetOrder, selectCourse);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderLoaded(response);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs as a SilentTask with no onSuccess override, so nothing on screen is updated after the
     * delete.
     */
    public void deleteHold(final long id) {
        new SilentTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return holdRepo.deleteOrderHold(id);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Logs at order level rather than per item, then removes the item and refreshes the order
     * only.
     */
    public void deleteOrderItem(Order order, OrderItem orderItem) {
        order.setLogEvent("deleteOrderItem");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(this.activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.removeOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderOnly(response.getData());
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saved through updateOrderItem; as in deleteOrderItem, the log covers the whole order and the
     * result goes to refreshOrderOnly.
     */
    public void discountOrderItem(Order order, OrderItem orderItem) {
        order.setLogEvent("discountOrderItem");
        LogOrder log = OrderLogs.createOrderLog(activity, order);
        new OrderTask(new OrderLogHandler(this.activity, log) {
            @Override
            public ApiResponse<Order> request() {
                return posRepo.updateOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.refreshOrderOnly(response.getData());
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the catalogue item by the order item's item id and passes both to addItem together.
     */
    public void openItemDetail(OrderItem orderItem) {
        new ProgressTask<>(new ApiResponseHandler<Item>(activity) {
            @Override
            public ApiResponse<Item> request() {
                return posRepo.findItemById(orderItem.getItemId());
            }

            @Override
            public void onSuccess(ApiResponse<Item> response) {
                activity.addItem(response.getData(), orderItem);
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Returns every item directly on the caller's thread, with no task or progress handling.
     */
    public List<Item> getItems() {
        return posRepo.listAllItems();
    }

}
