/*
 * An order-taking screen for one order. It adds pay exactly, change waiter, person count and print
 * receipt buttons, and a popup menu whose entries are pruned by settings, order state and numbered
 * function permissions. Menu picks open dialogs or call the presenter. The presenter answers
 * through the on... callbacks, which mostly replace the shared order field with the returned order
 * and redraw. The order, ordered flag, helper, presenter and printer settings must already be set
 * by initActivity before initMenuViews and then setupOrderViews run.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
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

import app.dialog.ItemPickerDialog;
import app.dialog2.CourseDialog;
import app.dialog2.ItemGroupDialog;
import app.dialog2.OrderItemSelectDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.OrderListDialog;
import app.dialog2.OrderListDialog2;
import app.dialog2.TableListDialog;
import app.util.DriveUtil;

import dialog.CancelableDialog;
import dialog.MessageDialog;

import app.ui.helpers.DateUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;


import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.ToastUtils;
import com.dormevo.ixvovex.util.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Apart from the four buttons below, all state comes from BaseOrderActivity, including order,
 * which most presenter callbacks here reassign.
 */
public class OpOrderTakeActivity extends BaseOrderActivity {

    /**
     * These stay null until initMenuViews finds them, so nothing that touches them may run before
     * it.
     */
    private Button changeWaiterButton;
    private Button payExactlyButton;
    private ImageButton personNumButton;
    private Button printReceiptButton;

    /**
     * Runs once from onCreate, after initMenuViews. It can only hide buttons and never makes one
     * visible again, so a button hidden by setupMenuItems stays hidden whatever ordered is.
     */
    private void setupOrderViews() {
        // A null menu skips every menu-removal branch, so this call only applies the button rules
        // for print receipt, pay exactly and change waiter.
        setupMenuItems(null);
        // show waiter name
        changeWaiterButton.setText(order.getWaiterName());
        if (!ordered) {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            changeWaiterButton.setVisibility(View.GONE);
            // Only when the order is not yet ordered and has type 3 is the inherited extraButton
            // hidden as well.
            if (order.getOrderType() == 3) {
                extraButton.setVisibility(View.GONE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
        updateCustomerInfo();
    }


    /**
     * The dialog gets the live ordering list and courseMap, not copies. Its listener ignores the
     * result and only redraws the item list and the order fragment.
     */
    private void showItemEditDialog() {
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            final CourseDialog itemDialog = new CourseDialog(this, getOrderingItems(), courseMap);
            itemDialog.setListener(result -> {
                refreshOrderItems();
                refreshOrderFragment();
            });
            itemDialog.show();
        }
    }
    private void showItemCopyDialog() {
        // Each item is cloned, so edits made in the dialog touch only copies until its listener
        // runs, and cancelling leaves the ordering items unchanged.
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem orderItem : getOrderingItems()) {
            orderItems.add(orderItem.clone());
        }
        if (orderItems.size() > 0) {
            final ItemGroupDialog itemCopyDialog = new ItemGroupDialog(this, orderItems);
            itemCopyDialog.setListener(result -> {
                // The ordering list is cleared and refilled in place rather than replaced, so
                // every holder of that list object sees the dialog's result.
                getOrderingItems().clear();
                getOrderingItems().addAll(result);
                refreshOrderItems();
                refreshOrderFragment();
            });
            itemCopyDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each rule hides a button or removes a menu entry when a setting is off, the order is in some
     * state, or FunctionPermissionUtil.checkItemPermission refuses the numbered permission. Button
     * rules run whether or not m is null; menu rules need a menu. Nothing is ever added back, so a
     * second call can only prune more.
     */
    private void setupMenuItems(Menu m){

        if(m!=null) {
            m.removeItem(R.id.menuBarcode);
        }
        // Print receipt is hidden if the receipt printer setting is missing or disabled, or
        // permission 7 is refused for the current order type.
        if (printerSetting == null || !printerSetting.isEnable() || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        // The kitchen print entry needs a non-empty printerSettings list and permission 8.
        if ((printerSettings == null || printerSettings.isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 8)) && m != null) {
            m.removeItem(R.id.menuPrintKitchen);
        }

        if ((kitchenPrinterSetting == null || !kitchenPrinterSetting.isEnable() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 9)) && m != null) {
            m.removeItem(R.id.menuPrintOrder);
        }

        // Void is removed for an order never saved (id 0), for one with any payment recorded, or
        // without permission 2.
        if ((order.getId() == 0 || !order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 2)) && m != null) {
            m.removeItem(R.id.menuVoid);
        }

        if ((order.getOrderType() == 3 ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 3)) && m != null) {
            m.removeItem(R.id.menuNewOrder);
        }

        // Split, transfer and combine below are all removed as soon as the order has any payment,
        // each also gated by its own permission (4, 11 and 15).
        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 4)) && m != null) {
            m.removeItem(R.id.menuSplit);
        }

        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 11)) && m != null) {
            m.removeItem(R.id.menuTransfer);
        }

        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 15)) && m != null) {
            m.removeItem(R.id.menuCombine);
        }

        // Pay exactly needs all four: the quick pay setting, permission 12, app.hasRight(1001,
        // 8192), and an order already placed. One failing hides it.
        if (!helper.isQuickPay() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 12) ||
                !app.hasRight(1001, 8192) ||
                !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }

        // Course stays only when the course setting is on, the order type is 0 and
        // app.hasFunctionId(12001) is false.
        if (!helper.isCourse() || order.getOrderType() != 0
                || app.hasFunctionId(12001)) {
            if (m != null) {
                m.removeItem(R.id.menuCourse);
            }
        }

        if (!helper.isHold() || order.getOrderType() != 0) {
            if (m != null) {
                m.removeItem(R.id.menuHold);
            }
        }

        if (order.getOrderType() != 0) {
            if (m != null) {
                m.removeItem(R.id.menuKeep);
                m.removeItem(R.id.menuRetrieve);
            }
        }

        if (!order.isHasHoldItem()) {
            if (m != null) {
                m.removeItem(R.id.menuUnhold);
            }
        }

        // An order already placed loses keep, course, hold and retrieve whatever the checks above
        // decided.
        if (ordered) {
            if (m != null) {
                m.removeItem(R.id.menuKeep);
                m.removeItem(R.id.menuCourse);
                m.removeItem(R.id.menuHold);
                m.removeItem(R.id.menuRetrieve);
            }
        }

        // This check passes order.getOrderType() where the others pass getCurrentOrderType().
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 18)) {
            if (m != null) {
                m.removeItem(R.id.menuFire);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 19)) {
            changeWaiterButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 20)) {
            if (m != null) {
                m.removeItem(R.id.menuNotifyPayment);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 21)) {
            if (m != null) {
                m.removeItem(R.id.menuKdsTime);
            }
        }

        if (m != null) {
            m.removeItem(R.id.menuCourseStatus);
        }

    }

    /**
     * Checks getCurrentOrderItems, not the unsent lines. The activity finishes itself before
     * opening the order screen with the same order and helper.
     */
    private void editOrder() {
        // check the order is empty or not
        List<OrderItem> orderItems = getCurrentOrderItems();
        if (orderItems.size() == 0) {
            showTitleMessage(R.string.msgOrderEmpty);
        } else {
            finish();
            //from current order, and go to edit order
            ActivityNavigator.openOrder(this, order, helper);
        }
    }

    /**
     * Empty current items give one toast and a disabled kitchen printer another. On success the
     * order's end time is stamped with now before the presenter prints it with arguments 3 and
     * false.
     */
    private void printOrder() {
        List<OrderItem> orderItems = getCurrentOrderItems();
        if (!orderItems.isEmpty()) {
            if (kitchenPrinterSetting.isEnable()) {
                order.setEndTime(DateUtils.now());
                presenter.printOrder(order, orderItems, 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The package manager is asked whether any activity handles the SCAN action. If one does, the
     * scan starts with request code 0; onActivityResult here only acts on codes 6 and 7. If none
     * does, a message dialog offers DriveUtil.launch.
     */
    private void scanBarCode() {
        //use zxing to scan
        final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> resolveInfo = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            // A fresh intent with the same action as the one used in the query above.
            Intent i = new Intent("com.google.zxing.client.android.SCAN");
            startActivityForResult(i, 0);
        } else {
            MessageDialog.showTextWithListener(this, getTitle(), R.string.titleBarCodeDownloadHint,
                    () -> DriveUtil.launch(OpOrderTakeActivity.this));
        }
    }


    private void initMenuViews() {
        // initialize layout for other part
        LinearLayout cl = (LinearLayout) findViewById(R.id.layoutMenu);
        // Attaching with true puts inc_menu_take_order inside layoutMenu, so the findViewById
        // calls below can locate its buttons.
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, cl, true);
        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        changeWaiterButton = (Button) findViewById(R.id.menu_change_waiter);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        // These three route to onClick below, which tells them apart by identity; pay exactly has
        // its own debounced listener.
        changeWaiterButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);

        payExactlyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                // check the order is empty or not
                List<OrderItem> orderItems = getCurrentOrderItems();
                // Pay exactly only opens the order fragment's preview and only for a non-empty
                // order; any payment goes on from that preview.
                if (orderItems.size() == 0) {
                    showTitleMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.showOrderPreview(order);
                }
            }
        });
        initViews();
    }

    /**
     * Split order.
     */
    private void splitOrder() {
        // One line with qty 1 is refused because nothing could move without emptying the source.
        // One line with qty 2 passes, since one unit can go to each side.
        final List<OrderItem> orderItems = getCurrentOrderItems();
        int itemSize = orderItems.size();
        if (itemSize == 0) {
            showTitleMessage(R.string.msgOrderEmpty);
        } else if (itemSize == 1 && orderItems.get(0).getQty() == 1) {
            showTitleMessage(R.string.msgSplitNoItem);
        } else {
            // The dialog gets its own result from a second getCurrentOrderItems call rather than
            // the orderItems list checked above.
            final OrderItemsDialog2 splitDialog = new OrderItemsDialog2(this, getCurrentOrderItems());
            splitDialog.setTitle(getString(R.string.titleSplitOrder));
            splitDialog.setConfirmListener((splitLeftItems, splitRightItems, isLast) ->
                    splitOrderItems(splitLeftItems, splitRightItems, isLast, splitDialog));
            splitDialog.setCancelListener((splitLeftItems, splitRightItems, isLast) ->
                    splitOrderItems(splitLeftItems, splitRightItems, isLast, splitDialog));
            splitDialog.show();
        }
    }

    /**
     * Both buttons of the split dialog, Confirm and Split and select order, end up here, so each
     * commits whatever split is currently selected. Only items with a non-zero qty
     * count: with no right items nothing was selected, and with no left items every item was
     * moved, so both cases are refused.
     */
    private void splitOrderItems(List<OrderItem> splitLeftItems, List<OrderItem> splitRightItems, boolean isLast, OrderItemsDialog2 splitDialog) {
        // Counts lines, not units. For example, left [A qty 2, B qty 0] and right [B qty 1] give
        // leftCount 1 and rightCount 1, so the split goes ahead.
        int leftCount = 0;
        for (OrderItem splitLeftItem : splitLeftItems) {
            if (splitLeftItem.getQty() != 0) {
                leftCount++;
            }
        }
        int rightCount = 0;
        for (OrderItem splitRightItem : splitRightItems) {
            if (splitRightItem.getQty() != 0) {
                rightCount++;
            }
        }
        if (rightCount == 0) {
            showTitleMessage(R.string.msgSelectItem);
        } else if (leftCount == 0) {
            showTitleMessage(R.string.msgSplitSelectAll);
        } else {
            //remove all zero qty item.
            // left
            Iterator<OrderItem> ri = splitLeftItems.iterator();
            while (ri.hasNext()) {
                if (ri.next().getQty() == 0) {
                    ri.remove();
                }
            }
            // right
            Iterator<OrderItem> il = splitRightItems.iterator();
            while (il.hasNext()) {
                if (il.next().getQty() == 0) {
                    il.remove();
                }
            }

            // originalOrder is the live order object, so the recalculation below changes the
            // current order's totals before the presenter answers.
            final Order originalOrder = order;
            //create new order base on parent order, set current user as waiter and count as 1
            final Order newOrder = originalOrder.clone();

            newOrder.setReceiptPrinterId(shopId);
            newOrder.setPersonNum(1);
            newOrder.setWaiterName(user.getAccount());

            // calculate newOrder amount
            OrderCalculator.calculate(newOrder, splitRightItems);
            // calculate parent amount
            OrderCalculator.calculate(originalOrder, splitLeftItems);

            // The dialog and isLast travel with the request so onOrdersReturned can either keep
            // splitting in the same dialog or move on to choosing an order.
            presenter.splitOrder(newOrder, originalOrder, splitRightItems, splitLeftItems, splitDialog, isLast);
        }
    }

    /**
     * The split dialog is closed and the order list cannot be cancelled, so the user must pick
     * one. The pick becomes the current order and its customer and total are redrawn.
     */
    private void selectOrder(OrderItemsDialog2 splitDialog, List<Order> result) {
        splitDialog.dismiss();
        OrderListDialog orderDialog = new OrderListDialog(this, result);
        orderDialog.setTitle(getString(R.string.titleSelectOrder));
        orderDialog.setCancelable(false);
        orderDialog.setListener(picked -> {
            order = picked;
            updateCustomerInfo();
            refreshOrderTotal();
        });
        orderDialog.show();
    }

    /**
     * Looks through the returned orders for the one whose invoice number matches the current
     * order's, and sums the qty of its lines whose status is not 1. If several match, the last one
     * wins; if none match, sum stays 0.
     */
    private void handleSplitResult(OrderItemsDialog2 splitDialog, List<Order> result) {
        double sum = 0;
        Order count = null;
        for (Order o : result) {
            if (order.getInvoiceNum().equals(o.getInvoiceNum())) {
                for (OrderItem oi : o.getOrderItems()) {
                    // count item qty, skipping items with status 1
                    if (oi.getStatus() != 1) {
                        sum += oi.getQty();
                    }
                }
                count = o;
            }
        }
        // More than one unit left means the split can go on. For example, two lines of qty 1 give
        // 2, so that order becomes current and is fed back into the same dialog. A single qty-1
        // line gives 1 and falls to selectOrder.
        if (sum > 1) {
            order = count;
            updateCustomerInfo();
            refreshOrderTotal();
            splitDialog.setSourceItems(order.getOrderItems());
        } else {
            selectOrder(splitDialog, result);
        }
    }

    /**
     * A null list means the tables have not been loaded yet. The load result comes back through
     * onTablesLoaded, which calls this again with a list.
     */
    private void showTransferTables(List<Table> tables) {
        if (tables == null) {
            presenter.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            // Picking a table only changes the local order and the fragment; nothing in this
            // listener calls the presenter.
            TableListDialog tableSelectDialog = new TableListDialog(this, tables, true);
            tableSelectDialog.setTitle(R.string.selectTransferTable);
            tableSelectDialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
                @Override
                public void onPicked(Table result) {
                    order.setTableId(result.getId());
                    order.setTableName(result.getName());
                    //when transfer order to other table, reset the order type
                    order.setOrderType(0);
                    orderFragment.setTable(result);

                }
            });
            tableSelectDialog.show();
        }
    }

    /**
     * Transfer specified order from one table to another.
     */
    private void transferOrder() {
        // Transfer needs a non-empty current order and no unsent lines; unsent lines get the
        // errorTransferOrderItem dialog instead.
        List<OrderItem> items = getCurrentOrderItems();
        // check current order has ordering items or not
        if (items.size() == 0) {
            showTitleMessage(R.string.msgNoOrderingItem);
        } else {
            if (getOrderingItems().size() != 0) {
                CancelableDialog.showTextResource(this, getTitle(), R.string.errorTransferOrderItem);
            } else {
                // The current table id and user account go to the presenter; the table list comes
                // back through onTablesLoaded into showTransferTables.
                presenter.chooseTable(order.getTableId(), user.getAccount());
            }
        }
    }

    /**
     * Shows the held items so they can be released.
     */
    private void resendHeldItems() {
        // Only lines with status 2 are collected, cloned so the dialog edits copies; the lines
        // picked go to presenter.addOrderItems for the current order.
        List<OrderItem> heldItems = new ArrayList<>();
        for (OrderItem item : getCurrentOrderItems()) {
            if (item.getStatus() == 2) {
                heldItems.add(item.clone());
            }
        }
        if (!heldItems.isEmpty()) {
            OrderItemSelectDialog itemDialog = new OrderItemSelectDialog(this, heldItems);
            itemDialog.setListener(result -> presenter.addOrderItems(order, result));
            itemDialog.show();
        } else {
            ToastUtils.showToast(getString(R.string.empty));
        }
    }

    /**
     * Combine order.
     */
    private void combineOrder() {
        // Uses the same guards and the same error text as transferOrder. The list comes back for
        // the combine step in onOrdersLoaded.
        List<OrderItem> orderItems = getCurrentOrderItems();
        if (orderItems.size() == 0) {
            showTitleMessage(R.string.msgNoOrderingItem);
        } else {
            if (getOrderingItems().size() != 0) {
                CancelableDialog.showTextResource(this, getTitle(), R.string.errorTransferOrderItem);
            } else {
                presenter.loadOrdersByTable(order.getId());
            }
        }
    }

    @Override
    protected void showMoreMenu(ImageButton anchorView) {
        // The click listener is set before the menu is inflated and pruned; only entries that
        // survive setupMenuItems can be clicked.
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeActivity.this) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else if (id == R.id.menuCustomer) {
                    // Choosing a customer and combining both need allGiftsReturned; otherwise the
                    // same msgIsChooseCustomer toast is shown.
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuSplit) {
                    splitOrder();
                } else if (id == R.id.menuClear) {
                    // Only the unsent lines are dropped; lines already on the order are untouched.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (id == R.id.menuBarcode) {
                    scanBarCode();
                } else if (id == R.id.menuNewOrder) {
                    editOrder();
                } else if (id == R.id.menuTransfer) {
                    transferOrder();
                } else if (id == R.id.menuCombine) {
                    if (allGiftsReturned()) {
                        combineOrder();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuVoid) {
                    showCancelDialog();
                } else if (id == R.id.menuPrintKitchen) {
                    checkAndSubmit(false);
                } else if (id == R.id.menuPrintOrder) {
                    // Only reachable when the print order entry survived setupMenuItems, which
                    // removes it whenever kitchenPrinterSetting is null.
                    printOrder();
                } else if (id == R.id.menuKeep) {
                    // Keep needs unsent lines. Without the hold reason setting, those lines become
                    // the order's item list, totals are recalculated from them, and the order is
                    // held with a null second argument.
                    if (getOrderingItems().size() != 0) {
                        if (helper.isUseHoldReason()) {
                            showCheckoutDialog();
                        } else {
                            order.setOrderItems(getOrderingItems());
                            OrderCalculator.calculate(order, order.getOrderItems());

                            presenter.holdOrder(order, null, user.getAccount());
                        }
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.empty, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuRetrieve) {
                    presenter.loadOrderHolds();
                } else if (id == R.id.menuHold) {
                    showItemCopyDialog();
                } else if (id == R.id.menuUnhold) {
                    resendHeldItems();
                } else if (id == R.id.menuFire) {
                    showRefundDialog();
                } else if (id == R.id.menuCourseStatus) {
                    showOrderItemsDialog();
                } else if (id == R.id.menuCourse) {
                    showItemEditDialog();
                } else if (id == R.id.menuNotifyPayment) {
                    presenter.notifyPayment(order);
                } else if (id == R.id.menuKdsTime) {
                    presenter.updateKdsOrderTime(order);
                } else if (id == R.id.menuShowTime) {
                    // Flips the stored boolean under prefShowOrderItemTime and redraws the
                    // fragment's default page so the change shows at once.
                    helper.putBoolean("prefShowOrderItemTime", !helper.isShowOrderItemTime());
                    orderFragment.showDefaultPage();
                }
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        Menu m = popup.getMenu();
        // Two menu layouts, chosen by ordered, are inflated first; setupMenuItems then removes
        // entries from whichever one was used.
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, m);
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, m);
        }
        setupMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * A sent order is shown again as stored, its lines as sent ones, so a second Send has nothing
     * to store again.
     */
    @Override
    public void onOrderSaved(ApiResponse<Order> response) {
        // A save that failed keeps the order and its unsent lines.
        if (!"1".equals(response.getStatus())) {
            Toast.makeText(this, R.string.errorGeneric, Toast.LENGTH_LONG).show();
            return;
        }
        order = response.getData();
        refreshOrderTotal();
    }

    @Override
    public void onTransferOrderSucceeded(ApiResponse<Order> result) {
        order = result.getData();
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
    }

    @Override
    public void onOrdersLoaded(List<Order> orders) {
        // An empty list only shows a dialog. Otherwise type 2 orders are removed from the passed
        // list in place, so the dialog may still open with nothing left in it.
        if (orders.size() == 0) {
            CancelableDialog.showTextResource(this, getTitle(), R.string.empty);
        } else {
            Iterator<Order> oi = orders.iterator();
            while (oi.hasNext()) {
                Order o = oi.next();
                if (o.getOrderType() == 2) {
                    oi.remove();
                }
            }
            OrderListDialog2 orderDialog = new OrderListDialog2(this, orders, true);
            orderDialog.setTitle(R.string.titleSelectOrder);
            orderDialog.setListener(new OrderListDialog2.ResultListener<Order>() {
                @Override
                public void onResult(final Order result) {
                    // The current order's lines lose their kitchen barcode and are appended, as
                    // the same objects, to the picked order. The current order is recalculated
                    // against an empty list, and the picked one against its enlarged list.
                    for (OrderItem item : order.getOrderItems()) {
                        item.setKitchenBarcode("");
                    }
                    result.getOrderItems().addAll(order.getOrderItems());
                    OrderCalculator.calculate(order, new ArrayList<OrderItem>(0));
                    OrderCalculator.calculate(result, result.getOrderItems());
                    // The source order keeps the target's invoice number in its remark and gets
                    // status 7 before both go to the presenter.
                    order.setRemark(result.getInvoiceNum());
                    order.setStatus(7);
                    presenter.combineOrder(order, result, user.getAccount());
                }
            });
            orderDialog.show();
        }
    }

    @Override
    public void onTablesLoaded(List<Table> tables) {
        // Feeding the list back means a null here would start another table load.
        showTransferTables(tables);
    }

    @Override
    public void onOrdersReturned(List<Order> orders, OrderItemsDialog2 splitDialog, boolean isLast) {
        // isLast decides between continuing in the split dialog and picking an order. Either way,
        // the items of every returned order are then pushed to the item view.
        if (isLast) {
            handleSplitResult(splitDialog, orders);
        } else {
            selectOrder(splitDialog, orders);
        }
        List<OrderItem> items = new ArrayList<>();
        for (Order o : orders) {
            items.addAll(o.getOrderItems());
        }
        ActivityNavigator.updateOrderItemsView(this, items);
    }

    @Override
    public void onOrderUpdated(ApiResponse<Order> result) {
        // The item view gets the lines of the order held before the response replaces it.
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
        order = result.getData();
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
    }

    @Override
    public void onOrderDeleted(ApiResponse<Order> result) {
        // The returned order replaces the current one before the customer info and order list are
        // redrawn.
        order = result.getData();
        updateCustomerInfo();
        refreshOrderList();
    }


    @Override
    public void onOrderLoaded(ApiResponse<Order> result) {
        // The loaded order replaces the current one, then the list and item view are redrawn from
        // it.
        order = result.getData();
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderList();
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
    }

    @Override
    public void onPrinted(ApiResponse<Order> result) {
        order = result.getData();
        // Only the waiter button is redrawn from the returned order.
        changeWaiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }

    public void onOrderSent() {
        //when automatic kitchen printing is on and kitchen printers exist, print all order items
        List<OrderItem> orderItems = getCurrentOrderItems();
        // With auto print on and at least one kitchen printer, every current line is set to status
        // 1 in place, the value handleSplitResult leaves out of its count, before the kitchen
        // screen opens with arguments 4 and false.
        if (helper.isAutoPrintOrder() && !printerSettings.isEmpty()) {
            for (OrderItem oi : orderItems) {
                oi.setStatus(1);
            }
            ActivityNavigator.navigateToKitchen(
                    this, order, orderItems, 4, false);

        }
        // The item view update and the navigation back happen whether or not the lines were
        // printed.
        ActivityNavigator.updateOrderItemsView(this, orderItems);
        ActivityNavigator.navigateBack(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and both codes read extras from data without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                Bundle extras = data.getExtras();
                Order o = extras.getParcelable("bundleOrder");
                order = o;
                // The activity finishes before reopening with the returned order and the same
                // ordered flag.
                finish();
                ActivityNavigator.openReturnedOrder(this, order, ordered);
            } else if (requestCode == 6) {
                Bundle extras = data.getExtras();
                Customer c = extras.getParcelable("bundleCustomer");
                // The new customer is appended to the inherited list and passed to the customer
                // dialog along with it.
                customers.add(c);
                showCustomerDialog(customers, c);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the three buttons are then matched by identity
        // against the views found in initMenuViews.
        super.onClick(v);
        if (v == changeWaiterButton) {
            presenter.chooseWaiter();
        } else if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == printReceiptButton) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order and settings are read right after initActivity, so they must be ready by the
        // time it returns. The customer prompt fires only for a new (id 0), type 3 order with no
        // customer name, when the setting is on.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
        if (TextUtils.isEmpty(order.getCustomerName()) && order.getId() == 0 && order.getOrderType() == 3 && helper.isTabRequireName()) {
            presenter.loadCustomers();
        }
        // initMenuViews must run before setupOrderViews, because the latter uses the buttons that
        // initMenuViews looks up.
        initMenuViews();
        setupOrderViews();
    }
}
