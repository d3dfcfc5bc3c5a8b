/*
 * Runs an order-taking screen on top of BaseOrderActivity. It binds a bar of submit, waiter, print
 * and more buttons, and it builds a popup menu whose entries are pruned by printer settings, order
 * state and numbered permission checks. Menu and button actions either open a local dialog or call
 * the presenter. Presenter results come back through the on… callbacks, which mostly replace the
 * order field with the response data and then refresh totals, customer info or lists. Split,
 * merge, transfer and delete first check the current and ordering item lists, then pass rebuilt
 * orders to the presenter.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.ToastUtils;
import com.dormevo.ixvovex.util.DebouncedClickListener;

import res.Strings;
import app.res.ids.StringResIds;


import app.util.DriveUtil;

import dialog.CancelableDialog;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.TimeUtils;

import app.dialog.ItemPickerDialog;
import app.dialog2.CourseDialog;
import app.dialog2.ItemGroupDialog;
import app.dialog2.OrderListDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.OrderListDialog2;
import app.dialog2.OrderItemSelectDialog;
import app.dialog2.TableListDialog;
import app.resources2.MenuIds;

public class OrderTakeActivity extends BaseOrderActivity {
    /**
     * These are bound in initScreenViews and are null until then, so any method that touches them
     * needs onCreate to have run it first.
     */
    private Button waiterButton;
    private Button submitButton;
    private Button printButton2;

    private ImageButton menuButton2;

    /**
     * Asks the package manager whether any activity answers the scan action with
     * MATCH_DEFAULT_ONLY. If none does, it shows a message whose listener calls launchScanner;
     * otherwise it starts the scan for a result with request code 0.
     */
    private void scanBarcode() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> listGoogle = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (listGoogle.isEmpty()) {
            MessageDialog.showMessageWithListener(this, Strings.scannerMissing, Strings.installScanner, () -> launchScanner());
        } else {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
        }
    }

    /**
     * Inflates the order-take button layout into the container with attachToRoot set to true, so
     * the findViewById calls below can find the new buttons in the activity's hierarchy.
     */
    private void initScreenViews() {
        LinearLayout contentFrame = findViewById(ResourceIds.buttonContainer);
        LayoutInflater.from(this).inflate(LayoutIds2.orderTakeButtons, contentFrame, true);
        submitButton = findViewById(ResourceIds.btnSubmit);
        waiterButton = findViewById(ResourceIds.btnWaiter);
        menuButton2 = findViewById(ResourceIds.btnMore);
        printButton2 = findViewById(ResourceIds.btnPrint);

        // The waiter, more and print buttons share this activity's onClick. The submit button gets
        // its own DebouncedClickListener instead.
        waiterButton.setOnClickListener(this);
        menuButton2.setOnClickListener(this);
        printButton2.setOnClickListener(this);

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                // With no current items the user gets a message and no preview opens.
                if (getCurrentOrderItems().isEmpty()) {
                    showTitleMessage(Strings.emptyOrder);
                } else {
                    orderFragment.showOrderPreview(order);
                }
            }
        });
        // initViews runs only after every button here has been bound.
        initViews();
    }

    /**
     * Split order action.
     */
    private void showSplitDialog() {
        // Splitting needs at least two units in total. One line of quantity 1 is refused, while
        // one line of quantity 2, or two lines of quantity 1, go on to the dialog.
        if (getCurrentOrderItems().isEmpty()) {
            showTitleMessage(Strings.emptyOrder);
        } else if (getCurrentOrderItems().size() == 1 && getCurrentOrderItems().get(0).getQty() == 1) {
            showTitleMessage(Strings.cannotSplit);
        } else {
            final OrderItemsDialog2 splitDialog = new OrderItemsDialog2(this, getCurrentOrderItems());
            splitDialog.setTitle(getString(Strings.splitOrder));
            // Both the confirm listener and the cancel listener forward the dialog's left list,
            // split list and new-invoice flag to splitOrder, together with the dialog itself.
            splitDialog.setConfirmListener((leftOrderItems, splitOrderItems, isNewInvoice) -> {
                splitOrder(leftOrderItems, splitOrderItems, isNewInvoice, splitDialog);
            });

            splitDialog.setCancelListener((leftOrderItems, splitOrderItems, isNewInvoice) -> {
                splitOrder(leftOrderItems, splitOrderItems, isNewInvoice, splitDialog);
            });
            splitDialog.show();
        }
    }

    /**
     * Split order.
     */
    private void splitOrder(List<OrderItem> leftItems,
                            List<OrderItem> splitItems,
                            boolean isNewInvoice,
                            OrderItemsDialog2 splitDialog) {
        Order tmpOrder;
        // Counts the lines on each side whose quantity is not zero. A line of quantity 0 counts as
        // absent from that side.
        int leftNum = 0;
        int splitNum = 0;
        for (OrderItem orderItem : leftItems) {
            if (orderItem.getQty() != 0) {
                leftNum = leftNum + 1;
            }
        }

        for (OrderItem orderItem : splitItems) {
            if (orderItem.getQty() != 0) {
                splitNum = splitNum + 1;
            }
        }

        // Both sides must keep at least one nonzero line, or the split stops before any order is
        // built. For example, left [A qty 2, B qty 0] with split [B qty 0] gives splitNum 0 and
        // shows noSplitItems.
        if (splitNum == 0) {
            showTitleMessage(Strings.noSplitItems);
            return;
        }

        if (leftNum == 0) {
            showTitleMessage(Strings.noRemainingItems);
            return;
        }

        //delete all zero items
        Iterator<OrderItem> leftItemIt = leftItems.iterator();
        // Zero-quantity lines are removed through the iterator, so the loop does not throw
        // ConcurrentModificationException. These are the lists that were passed in, so the caller
        // sees the removals too.
        while (leftItemIt.hasNext()) {
            OrderItem orderItem = leftItemIt.next();
            if (orderItem.getQty() == 0) {
                leftItemIt.remove();
            }
        }
        Iterator<OrderItem> splitItemIt = splitItems.iterator();
        while (splitItemIt.hasNext()) {
            OrderItem orderItem = splitItemIt.next();
            if (orderItem.getQty() == 0) {
                splitItemIt.remove();
            }
        }
        // The clone is taken before the current order is recalculated, so it starts from the
        // pre-split order. It then gets shopId as its receipt printer, one person and the current
        // account as waiter, and its totals come only from the split lines.
        tmpOrder = order.clone();

        tmpOrder.setReceiptPrinterId(shopId);
        tmpOrder.setPersonNum(1);
        tmpOrder.setWaiterName(user.getAccount());
        OrderCalculator.calculate(tmpOrder, splitItems);

        // The current order is recalculated over the remaining lines. Then both orders, both
        // lists, the dialog and the flag go to the presenter in one call.
        OrderCalculator.calculate(order, leftItems);
        presenter.splitOrder(tmpOrder, order, splitItems, leftItems, splitDialog, isNewInvoice);
    }

    /**
     * Closes the split dialog and lets the user pick the current order from the given orders.
     *
     * @param splitDialog  the split dialog to close
     * @param orderResults orders to choose from
     */
    private void showOrderPicker(OrderItemsDialog2 splitDialog, List<Order> orderResults) {
        splitDialog.dismiss();
        OrderListDialog dialog = new OrderListDialog(this, orderResults);
        dialog.setTitle(getString(Strings.selectOrder));
        // With cancelable set to false, back and outside touches do not close the picker, so the
        // user has to choose an order.
        dialog.setCancelable(false);
        dialog.setListener(order -> {
            // The chosen order replaces the current one before customer info and totals are
            // refreshed, because both refreshes read the order field.
            this.order = order;
            updateCustomerInfo();
            refreshOrderTotal();
        });
        dialog.show();
    }

    /**
     * Finds the returned order whose invoice number matches the current order and sums the
     * quantities of its lines whose status is not 1. If several results match, the quantities of
     * all of them add up and the last match is kept.
     */
    private void pickExistingOrder(OrderItemsDialog2 splitDialog, List<Order> orderResults) {
        double totalQuantity = 0;
        Order prenatalOrder = null;
        for (Order temp : orderResults) {
            if (order.getInvoiceNum().equals(temp.getInvoiceNum())) {
                for (OrderItem orderItem : temp.getOrderItems()) {
                    if (orderItem.getStatus() != 1) {
                        totalQuantity = totalQuantity + orderItem.getQty();
                    }
                }
                prenatalOrder = temp;
            }
        }

        // With more than one unit left, the matched order becomes current and its lines are loaded
        // back into the still-open split dialog, so splitting can go on. For example, lines of qty
        // 1 with status 0 and qty 2 with status 1 total 1, so the picker is shown. With no match
        // the total stays 0, so the null prenatalOrder is never assigned.
        if (totalQuantity > 1) {
            order = prenatalOrder;
            updateCustomerInfo();
            refreshOrderTotal();
            splitDialog.setSourceItems(order.getOrderItems());
        } else {
            showOrderPicker(splitDialog, orderResults);
        }
    }

    private void showTablePicker(List<Table> tables) {
        // A null list means the tables have not been fetched yet. The presenter loads them, and
        // onTablesLoaded calls back here with the list.
        if (tables == null) {
            presenter.loadTables();
            return;
        }
        if (tables.isEmpty()) {
            Toast.makeText(this, Strings.noTable, Toast.LENGTH_LONG).show();
        } else {
            TableListDialog tableDialog = new TableListDialog(this, tables, true);
            tableDialog.setTitle(Strings.selectTable);
            // Picking a table only changes the local order: its table id and name, order type 0,
            // and the table shown by the fragment. Nothing goes to the presenter here.
            tableDialog.setListener((ItemPickerDialog.ItemPickCallback<Table>) t -> {
                order.setTableId(t.getId());
                order.setTableName(t.getName());
                order.setOrderType(0);
                orderFragment.setTable(t);
            });
            tableDialog.show();
        }
    }

    private void confirmTransfer() {
        // A transfer needs current items and an empty ordering list. Otherwise the user gets a
        // message or a dialog, and the presenter is not called.
        if (getCurrentOrderItems().isEmpty()) {
            showTitleMessage(Strings.noItems);
        } else {
            if (getOrderingItems().isEmpty()) {
                presenter.chooseTable(order.getTableId(), user.getAccount());
            } else {
                CancelableDialog.showResources(this, Strings.transferNotAllowed,
                        Strings.unsentItems);
            }
        }
    }

    /**
     * Gathers clones of the current lines whose status is 2. The dialog gets the clones, not the
     * order's own line objects, and the chosen lines go to presenter.addOrderItems.
     */
    private void showReturnItems() {
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem orderItem : getCurrentOrderItems()) {
            if (orderItem.getStatus() == 2) {
                orderItems.add(orderItem.clone());
            }
        }
        if (!orderItems.isEmpty()) {
            OrderItemSelectDialog dialog = new OrderItemSelectDialog(this, orderItems);
            dialog.setListener(value -> {
                presenter.addOrderItems(order, value);
            });
            dialog.show();
        } else {
            ToastUtils.showToast(getString(StringResIds.emptyList));
        }
    }

    private void deleteOrder() {
        // Uses the same guard as confirmTransfer. When it passes, the presenter is asked for
        // orders by this order's id through loadOrdersByTable.
        if (getCurrentOrderItems().isEmpty()) {
            showTitleMessage(Strings.noItems);
        } else {
            if (getOrderingItems().isEmpty()) {
                presenter.loadOrdersByTable(order.getId());
            } else {
                CancelableDialog.showResources(this, Strings.deleteNotAllowed,
                        Strings.unsentItems);
            }
        }
    }

    /**
     * Update UI
     */
    private void refreshOrderView() {
        // Passing null applies only the button rules. The popup entries are pruned later in
        // showMoreMenu.
        updateMenuVisibility(null);
        waiterButton.setText(order.getWaiterName());

        // An ordered order hides only the clear button. Otherwise submit, print and waiter are
        // hidden, and extra is hidden too for order type 3.
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            printButton2.setVisibility(View.GONE);
            waiterButton.setVisibility(View.GONE);
            if (order.getOrderType() == 3) {
                extraButton.setVisibility(View.GONE);
            }
        }

        updateCustomerInfo();
    }

    private void showItemPicker() {
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, Strings.noItems, Toast.LENGTH_LONG).show();
        } else {
            CourseDialog pickerDialog = new CourseDialog(this, getOrderingItems(), courseMap);
            pickerDialog.setListener(value -> {
                refreshOrderItems();
                refreshOrderFragment();
            });
            pickerDialog.show();
        }
    }

    private void editOrderItems() {
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem orderItem : getOrderingItems()) {
            orderItems.add(orderItem.clone());
        }
        if (!orderItems.isEmpty()) {
            ItemGroupDialog dialog = new ItemGroupDialog(this, orderItems);
            dialog.setListener(value -> {
                getOrderingItems().clear();
                getOrderingItems().addAll(value);
                refreshOrderItems();
                refreshOrderFragment();
            });
            dialog.show();
        } else {
            Toast.makeText(this, getString(Strings.noItems), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called with null, only the button rules apply. Entries are removed only when a popup menu is
     * passed. Nothing here makes a button visible or re-adds an entry. Each rule asks
     * FunctionPermissionUtil.checkItemPermission with its own numeric code.
     */
    private void updateMenuVisibility(Menu menu) {
        // The scan entry is removed from every popup, whatever the state.
        if (menu != null) {
            menu.removeItem(ResourceIds.menuScan);
        }

        // The print button depends on the single printerSetting, while the print-order entry below
        // depends on the printerSettings list being non-empty.
        if (printerSetting == null || !printerSetting.isEnable()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 7)) {
            printButton2.setVisibility(View.GONE);
        }

        if (printerSettings == null || printerSettings.isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 8)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuPrintOrder);
            }
        }

        if (kitchenPrinterSetting == null || !kitchenPrinterSetting.isEnable()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 9)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuPrintReceipt);
            }
        }

        // Cancel stays only for an order that has been saved (id not 0), has no payments and
        // passes code 2.
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 2)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuCancelOrder);
            }
        }

        if (order.getOrderType() == 3
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 3)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuNewOrder);
            }
        }

        if (!order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 4)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuSplit);
            }
        }

        if (!order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 11)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuTransfer);
            }
        }

        if (!order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 15)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuDelete);
            }
        }

        // Submit stays visible only if all four hold: quick pay, code 12, the app right 1001/8192,
        // and an ordered order. Any one false hides it.
        if (!helper.isQuickPay()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 12)
                || !app.hasRight(1001, 8192)
                || !ordered) {
            submitButton.setVisibility(View.GONE);
        }

        // The course entry is removed also when app.hasFunctionId(12001) is true, and not only
        // when course mode is off or the order type is not 0.
        if (!helper.isCourse()
                || order.getOrderType() != 0
                || app.hasFunctionId(12001)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuCourse);
            }
        }

        if (!helper.isHold()
                || order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuEditItems);
            }
        }

        if (order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuSend);
                menu.removeItem(ResourceIds.menuChangeTable);
            }
        }

        if (!order.isHasHoldItem()) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuHoldItems);
            }
        }

        // Once ordered, send, course, edit items and change table are removed whatever the earlier
        // rules decided. Removing an id that is already gone does nothing.
        if (ordered) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuSend);
                menu.removeItem(ResourceIds.menuCourse);
                menu.removeItem(ResourceIds.menuEditItems);
                menu.removeItem(ResourceIds.menuChangeTable);
            }
        }

        // This rule reads order.getOrderType(), whereas the other permission checks read
        // getCurrentOrderType().
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuRefund);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 19)) {
            waiterButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuMerge);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(ResourceIds.menuOrderStatus);
            }
        }

        if (menu != null) {
            menu.removeItem(ResourceIds.menuOrderItems);
        }

    }

    /**
     * Package-private so that the message listener in scanBarcode can call it. It only delegates
     * to DriveUtil.launch.
     */
    void launchScanner() {
        DriveUtil.launch(this);
    }

    private void openNewOrder() {
        // The current activity is finished and a new one starts with a fresh order. That order
        // copies the table id, table name and type, takes the default printer and current account,
        // one person, and the current date-time and timestamp. finish() does not end this method,
        // so the new order is still built and started.
        if (getCurrentOrderItems().isEmpty()) {
            showTitleMessage(Strings.emptyOrder);
        } else {
            finish();
            Order tmpOrder = new Order();
            tmpOrder.setTableId(order.getTableId());
            tmpOrder.setOrderType(order.getOrderType());
            tmpOrder.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
            tmpOrder.setWaiterName(app.getCurrentUser().getAccount());
            tmpOrder.setOrderTime(TimeUtils.getDateTime());
            tmpOrder.setPersonNum(1);
            // The minimum charge type and amount are copied only when the helper's charge is above
            // zero. A charge of zero leaves both unset on the new order.
            if (helper.getMinimumCharge() > 0) {
                tmpOrder.setMinimumChargeType(helper.getMinimumChargeType());
                tmpOrder.setMinimumChargeSet(helper.getMinimumCharge());
            }
            tmpOrder.setTableName(order.getTableName());
            tmpOrder.setTransactionTime(TimeUtils.getTimestamp());
            FeatureUtil.startOrder(this, tmpOrder, false);
        }
    }

    private void printKitchenOrder() {
        if (!getCurrentOrderItems().isEmpty()) {
            // Reached from the menuPrintReceipt entry, which updateMenuVisibility keeps only when
            // kitchenPrinterSetting is non-null, enabled and passes code 9. The end time is
            // stamped on the order before the lines are printed with type 3.
            if (kitchenPrinterSetting.isEnable()) {
                order.setEndTime(TimeUtils.getDateTime());
                presenter.printOrder(order, getCurrentOrderItems(), 3, false);
            } else {
                Toast.makeText(this, Strings.printerDisabled, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, Strings.nothingToPrint, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOrderSaved(ApiResponse<Order> response) {
        // The server copy replaces the local order before the title and totals are refreshed. A
        // save that failed keeps the order and its unsent lines.
        if (!"1".equals(response.getStatus())) {
            Toast.makeText(this, R.string.errorGeneric, Toast.LENGTH_LONG).show();
            return;
        }
        order = response.getData();
        Toast.makeText(this, Strings.orderSaved, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
        // The line check runs on the server's lines only after the title and totals show the saved
        // order.
        List<OrderItem> orderItems = order.getOrderItems();
        FeatureUtil.checkOrderItems(this, orderItems);
    }

    @Override
    public void onOrdersLoaded(List<Order> orders) {
        // orders of type 2 cannot be merged into
        Iterator<Order> it = orders.iterator();
        // The loaded list is filtered in place, so the caller's list also loses the type-2 orders.
        while (it.hasNext()) {
            Order o = it.next();
            if (o.getOrderType() == 2) {
                it.remove();
            }
        }
        if (orders.isEmpty()) {
            Toast.makeText(this, Strings.noOrders, Toast.LENGTH_LONG).show();
        } else {
            OrderListDialog2 dialog = new OrderListDialog2(this, orders, true);
            dialog.setTitle(Strings.selectOrder);
            dialog.setListener(newOrder -> {
                // Merging clears the kitchen barcode on each current line and appends those same
                // line objects to the target. The current order is then recalculated over an empty
                // list and the target over the combined lines. For example, 2 current lines plus 3
                // target lines give a target of 5.
                for (OrderItem orderItem : order.getOrderItems()) {
                    orderItem.setKitchenBarcode("");
                }
                newOrder.getOrderItems().addAll(order.getOrderItems());
                OrderCalculator.calculate(order, new ArrayList<>(0));
                OrderCalculator.calculate(newOrder, newOrder.getOrderItems());

                //set remark
                order.setRemark(newOrder.getInvoiceNum());
                order.setStatus(7);
                presenter.combineOrder(order, newOrder, user.getAccount());
            });
            dialog.show();
        }
    }

    @Override
    public void onTablesLoaded(List<Table> tables) {
        showTablePicker(tables);
    }

    @Override
    public void onOrdersReturned(List<Order> orders,
                                 OrderItemsDialog2 splitDialog,
                                 boolean pickFirst) {
        // pickFirst decides whether to try continuing on the matching order or to let the user
        // choose. Either way, every line of every returned order is checked afterwards.
        if (pickFirst) {
            pickExistingOrder(splitDialog, orders);
        } else {
            showOrderPicker(splitDialog, orders);
        }
        List<OrderItem> orderItems = new ArrayList<>();
        for (Order o : orders) {
            orderItems.addAll(o.getOrderItems());
        }

        FeatureUtil.checkOrderItems(this, orderItems);
    }

    @Override
    public void onOrderUpdated(ApiResponse<Order> response) {
        // Takes the response data as the new order without checking a status, then checks its
        // lines before the toast, the title and the total refresh.
        order = response.getData();
        List<OrderItem> orderItems = order.getOrderItems();
        FeatureUtil.checkOrderItems(this, orderItems);
        Toast.makeText(this, Strings.orderSaved, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
    }

    @Override
    public void onOrderDeleted(ApiResponse<Order> response) {
        // The response order replaces the current one before customer info and the order list are
        // refreshed.
        order = response.getData();
        updateCustomerInfo();
        refreshOrderList();
    }

    @Override
    public void onOrderLoaded(ApiResponse<Order> response) {
        // Replaces the order, shows the success toast, refreshes the list, and then checks the
        // returned lines.
        order = response.getData();
        Toast.makeText(this, getString(Strings.saveSuccess), Toast.LENGTH_LONG).show();
        refreshOrderList();
        List<OrderItem> orderItems = order.getOrderItems();
        FeatureUtil.checkOrderItems(this, orderItems);
    }

    @Override
    public void onPrinted(ApiResponse<Order> response) {
        // Only the waiter label is refreshed from the printed order. Totals and title are left as
        // they are.
        order = response.getData();
        waiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(Strings.saveSuccess), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first. The three buttons bound here are matched
        // by identity.
        super.onClick(v);
        if (v == waiterButton) {
            presenter.chooseWaiter();
        } else if (v == menuButton2) {//more
            showMoreMenu(menuButton2);
        } else if (v == printButton2) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, LayoutIds2.activityOrderTake);
        // Customers are loaded up front only when all four hold: the name is empty, the order is
        // unsaved (id 0), the type is 3, and the helper requires a tab name.
        if (TextUtils.isEmpty(order.getCustomerName())
                && order.getId() == 0
                && order.getOrderType() == 3
                && helper.isTabRequireName()) {
            presenter.loadCustomers();
        }
        initScreenViews();
        // This must follow initScreenViews, since it uses the buttons created there.
        refreshOrderView();
    }

    @Override
    protected void showMoreMenu(ImageButton b) {
        // The listener is attached before inflation, and each action is dispatched by comparing
        // the selected item id against the resource ids.
        PopupMenu popup = new PopupMenu(this, b);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(getResources()) {
            @Override
            protected void onItemSelected(MenuItem item) {
                int i = item.getItemId();

                if (i == ResourceIds.menuCustomer) {
                    // Both the customer entry and the delete entry act only when allGiftsReturned
                    // is true. Otherwise they show noPermission.
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OrderTakeActivity.this, Strings.noPermission, Toast.LENGTH_LONG).show();
                    }
                } else if (i == ResourceIds.menuSplit) {
                    showSplitDialog();
                } else if (i == ResourceIds.menuClear) {
                    // Clear empties the ordering list in place and then refreshes the order.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (i == ResourceIds.menuScan) {
                    scanBarcode();
                } else if (i == ResourceIds.menuNewOrder) {
                    openNewOrder();
                } else if (i == ResourceIds.menuTransfer) {
                    confirmTransfer();
                } else if (i == ResourceIds.menuDelete) {
                    if (allGiftsReturned()) {
                        deleteOrder();
                    } else {
                        Toast.makeText(OrderTakeActivity.this, Strings.noPermission, Toast.LENGTH_LONG).show();
                    }
                } else if (i == ResourceIds.menuCancelOrder) {
                    showCancelDialog();
                } else if (i == ResourceIds.menuPrintOrder) {
                    checkAndSubmit(false);
                } else if (i == ResourceIds.menuPrintReceipt) {
                    printKitchenOrder();
                } else if (i == ResourceIds.menuSend) {
                    // Send needs ordering items. With hold reasons on, the checkout dialog takes
                    // over; otherwise the ordering list itself becomes the order's lines, the
                    // totals are recalculated over it, and the order is held with a null second
                    // argument.
                    if (!getOrderingItems().isEmpty()) {
                        if (helper.isUseHoldReason()) {
                            showCheckoutDialog();
                        } else {
                            order.setOrderItems(getOrderingItems());
                            OrderCalculator.calculate(order, order.getOrderItems());
                            presenter.holdOrder(order, null, user.getAccount());
                        }
                    } else {
                        Toast.makeText(OrderTakeActivity.this, StringResIds.emptyList, Toast.LENGTH_LONG).show();
                    }
                } else if (i == ResourceIds.menuChangeTable) {
                    presenter.loadTables();
                } else if (i == ResourceIds.menuEditItems) {
                    editOrderItems();
                } else if (i == ResourceIds.menuHoldItems) {
                    showReturnItems();
                } else if (i == ResourceIds.menuRefund) {
                    showRefundDialog();
                } else if (i == ResourceIds.menuOrderItems) {
                    showOrderItemsDialog();
                } else if (i == ResourceIds.menuCourse) {
                    showItemPicker();
                } else if (i == ResourceIds.menuMerge) {
                    presenter.updateKdsOrderTime(order);
                } else if (i == ResourceIds.menuOrderStatus) {
                    presenter.notifyPayment(order);
                } else if (i == ResourceIds.menuShowItemTime) {
                    // Flips the stored show-item-time preference, then resets the fragment to its
                    // default page so it redraws with the new value.
                    helper.putBoolean("prefShowOrderItemTime", !helper.isShowOrderItemTime());
                    orderFragment.showDefaultPage();
                }
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        // The menu resource depends on ordered. Pruning runs after inflation, so it removes
        // entries that now exist, and only then is the popup shown.
        if (ordered) {
            inflater.inflate(MenuIds.menuOrdered, menu);
        } else {
            inflater.inflate(MenuIds.menuNotOrdered, menu);
        }
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }
}
