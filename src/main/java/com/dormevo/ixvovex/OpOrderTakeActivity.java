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

import calc.PriceUtil;

import dialog.BaseDialog;
import common.DownloadHintDialog;
import common.MessageDialog;
import common.SingleChoiceDialog;

import app.ui.helpers.DateUtils;

import dialog.ItemCopyDialog;
import dialog.ItemDialog;
import dialog.ItemEditDialog;
import dialog.ItemListDialog;
import dialog.KitchenItemDialog;
import dialog.OrderChoiceDialog;
import dialog.OrderListDialog;
import dialog.SelectionDialog;
import dialog.SplitOrderDialog;
import dialog.TableSelectDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;

import presenter.OrderPresenter;

import util.ActionCallback;
import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import helper.EmailSender;

public class OpOrderTakeActivity extends BaseOrderActivity {

    private Button changeWaiterButton;
    private Button payExactlyButton;
    private ImageButton personNumButton;
    private Button printReceiptButton;

    private void setupOrderViews() {
        setupMenuItems(null);
        // show waiter name
        changeWaiterButton.setText(order.getWaiterName());
        // Before the order is placed, paying, receipt printing and changing the waiter are hidden.
        // Type 3 orders also hide the table view.
        if (!ordered) {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            changeWaiterButton.setVisibility(View.GONE);
            // Type 3 orders hide the table view, and setupMenuItems also removes the new order
            // entry for them.
            if (order.getOrderType() == 3) {
                tableView.setVisibility(View.GONE);
            }
        } else {
            orderCountView.setVisibility(View.GONE);
        }
        refreshOrder();
    }


    private void showItemEditDialog() {
        if (getCartItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            final ItemEditDialog itemDialog = new ItemEditDialog(this, getCartItems(), itemOptions);
            itemDialog.setOnResultCallback(new ItemDialog.OnOrderResultCallback<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> result) {
                    refreshCartView();
                    refreshCartTotal();
                }

            });
            itemDialog.show();
        }
    }
    /**
     * The dialog edits clones, so the cart stays untouched until a result comes back. The result
     * then replaces the cart contents entirely.
     */
    private void showItemCopyDialog() {
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem orderItem : getCartItems()) {
            orderItems.add(orderItem.clone());
        }
        if (orderItems.size() > 0) {
            final ItemCopyDialog itemCopyDialog = new ItemCopyDialog(this, orderItems);
            itemCopyDialog.setOnResultCallback(new ItemListDialog.OnFloatResultCallback<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> result) {
                    getCartItems().clear();
                    getCartItems().addAll(result);
                    refreshCartView();
                    refreshCartTotal();
                }
            });
            itemCopyDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called with a null menu from setupOrderViews, so only the button visibility rules take
     * effect there. Each menu removal is guarded by m != null and is applied again each time the
     * popup is built.
     */
    private void setupMenuItems(Menu m){

        if(m!=null) {
            // The barcode entry is always removed from the popup.
            m.removeItem(R.id.menuBarcode);
        }
        if (kitchenPrinterSetting == null || !kitchenPrinterSetting.isEnable() || !FunctionPermissionUtil.checkItemPermission(getUserRole(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        if ((kitchenPrinterSettings == null || kitchenPrinterSettings.isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 8)) && m != null) {
            m.removeItem(R.id.menuPrintKitchen);
        }

        if ((orderPrinterSetting == null || !orderPrinterSetting.isEnable() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 9)) && m != null) {
            m.removeItem(R.id.menuPrintOrder);
        }

        // Void is offered only for an order that already has an id and no payments yet.
        if ((order.getId() == 0 || !order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 2)) && m != null) {
            m.removeItem(R.id.menuVoid);
        }

        if ((order.getOrderType() == 3 ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 3)) && m != null) {
            m.removeItem(R.id.menuNewOrder);
        }

        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 4)) && m != null) {
            m.removeItem(R.id.menuSplit);
        }

        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 11)) && m != null) {
            m.removeItem(R.id.menuTransfer);
        }

        if ((!order.getOrderPayments().isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 15)) && m != null) {
            m.removeItem(R.id.menuCombine);
        }

        if (!settings.isPayExactlyEnabled() ||
                !FunctionPermissionUtil.checkItemPermission(getUserRole(), 12) ||
                !permissionManager.hasAllPermissions(1001, 8192) ||
                !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }

        if (!settings.isCourseEnabled() || order.getOrderType() != 0
                || permissionManager.hasPermission(12001)) {
            if (m != null) {
                m.removeItem(R.id.menuCourse);
            }
        }

        if (!settings.isHoldEnabled() || order.getOrderType() != 0) {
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

        // Once the order has been placed, keep, course, hold and retrieve are removed even when
        // the rules above would allow them.
        if (ordered) {
            if (m != null) {
                m.removeItem(R.id.menuKeep);
                m.removeItem(R.id.menuCourse);
                m.removeItem(R.id.menuHold);
                m.removeItem(R.id.menuRetrieve);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 18)) {
            if (m != null) {
                m.removeItem(R.id.menuFire);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getUserRole(), 19)) {
            changeWaiterButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getUserRole(), 20)) {
            if (m != null) {
                m.removeItem(R.id.menuNotifyPayment);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getUserRole(), 21)) {
            if (m != null) {
                m.removeItem(R.id.menuKdsTime);
            }
        }

        // The course status entry is always removed, so its branch in showPopupMenu is never
        // reached from this menu.
        if (m != null) {
            m.removeItem(R.id.menuCourseStatus);
        }

    }

    /**
     * The screen is finished before the order is reopened for editing. An order with no items is
     * refused.
     */
    private void editOrder() {
        // check the order is empty or not
        List<OrderItem> orderItems = getOrderItems();
        if (orderItems.size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else {
            finish();
            //from current order, and go to edit order
            ActivityNavigator.openOrder(this, order, settings);
        }
    }

    private void printOrder() {
        List<OrderItem> orderItems = getOrderItems();
        if (!orderItems.isEmpty()) {
            if (orderPrinterSetting.isEnable()) {
                // The end time is stamped just before printing, so the printout carries it.
                order.setEndTime(DateUtils.now());
                ((OrderPresenter) orderController).printOrder(order, orderItems, 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }

    private void scanBarCode() {
        //use zxing to scan
        final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // The scan intent is started only if some activity resolves it. Otherwise a dialog offers
        // to download a scanner.
        List<ResolveInfo> resolveInfo = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            Intent i = new Intent("com.google.zxing.client.android.SCAN");
            // The scan is started with request code 0, which onActivityResult here does not
            // handle.
            startActivityForResult(i, 0);
        } else {
            DownloadHintDialog scannerDialog = new DownloadHintDialog(this);
            scannerDialog.setMessage(R.string.titleBarCodeDownloadHint);
            scannerDialog.setOnResultCallback(new DownloadHintDialog.OnConfirmCallback() {
                @Override
                public void onConfirm() {
                    EmailSender.openScannerDownload(OpOrderTakeActivity.this);
                }
            });
            scannerDialog.show();
        }
    }


    private void initViews() {
        // initialize layout for other part
        LinearLayout cl = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, cl, true);
        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        changeWaiterButton = (Button) findViewById(R.id.menu_change_waiter);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        changeWaiterButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);

        payExactlyButton.setOnClickListener(new ActionCallback() {
            @Override
            public void onAction() {
                // check the order is empty or not
                List<OrderItem> orderItems = getOrderItems();
                if (orderItems.size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderView.openPayment(order);
                }
            }
        });
        setupBottomBar();
    }

    /**
     * Split order.
     */
    private void splitOrder() {
        final List<OrderItem> orderItems = getOrderItems();
        int itemSize = orderItems.size();
        if (itemSize == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else if (itemSize == 1 && orderItems.get(0).getQty() == 1) {
            showMessage(R.string.msgSplitNoItem);
        } else {
            final SplitOrderDialog splitDialog = new SplitOrderDialog(this, getOrderItems());
            splitDialog.setTitle(getString(R.string.titleSplitOrder));
            splitDialog.setOnSplitConfirmCallback(new SplitOrderDialog.OnSplitConfirmCallback() {
                @Override
                public void onSplitConfirm(List<OrderItem> splitLeftItems, List<OrderItem> splitRightItems, boolean isLast) {
                    splitOrderItems(splitLeftItems, splitRightItems, isLast, splitDialog);
                }
            });
            splitDialog.setOnSplitDismissCallback(new SplitOrderDialog.OnSplitDismissCallback() {
                @Override
                public void onSplitDismiss(List<OrderItem> splitLeftItems, List<OrderItem> splitRightItems, boolean isLast) {
                    splitOrderItems(splitLeftItems, splitRightItems, isLast, splitDialog);
                }
            });
            splitDialog.show();
        }
    }

    /**
     * Both the confirm and the dismiss callbacks of the split dialog end up here, so closing the
     * dialog also commits whatever split is currently selected. Only items with a non-zero qty
     * count: with no right items nothing was selected, and with no left items every item was
     * moved, so both cases are refused.
     */
    private void splitOrderItems(List<OrderItem> splitLeftItems, List<OrderItem> splitRightItems, boolean isLast, SplitOrderDialog splitDialog) {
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
            showMessage(R.string.msgSelectItem);
        } else if (leftCount == 0) {
            showMessage(R.string.msgSplitSelectAll);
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

            // The new order starts as a clone of the parent. It then gets its own printer, one
            // person and the current account as waiter, and each side is recalculated from its own
            // item list before both are saved together.
            final Order originalOrder = order;
            //create new order base on parent order, set current user as waiter and count as 1
            final Order newOrder = originalOrder.clone();

            newOrder.setReceiptPrinterId(receiptPrinterId);
            newOrder.setPersonNum(1);
            newOrder.setWaiterName(session.getAccount());

            // calculate newOrder amount
            OrderCalculator.assignItems(newOrder, splitRightItems);
            // calculate parent amount
            OrderCalculator.assignItems(originalOrder, splitLeftItems);

            ((OrderPresenter) orderController).splitOrder(newOrder, originalOrder, splitRightItems, splitLeftItems, splitDialog, isLast);
        }
    }

    /**
     * The choice dialog cannot be cancelled, so the user must pick one of the resulting orders,
     * and that order becomes the current one.
     */
    private void selectOrder(SplitOrderDialog splitDialog, List<Order> result) {
        splitDialog.dismiss();
        OrderChoiceDialog orderDialog = new OrderChoiceDialog(this, result);
        orderDialog.setTitle(getString(R.string.titleSelectOrder));
        orderDialog.setCancelable(false);
        orderDialog.setOnResultCallback(new SelectionDialog.OnPaymentResultCallback<Order>() {
            @Override
            public void onResult(Order result) {
                order = result;
                refreshOrder();
                refreshOrderView();
            }
        });
        orderDialog.show();
    }

    /**
     * Looks for the order in the saved result whose invoice number matches the current one and
     * sums its item qty, leaving out status 1 items. For example, two unsent items of qty 1 give a
     * sum of 2, so the user stays on that order and can split again. A sum of 1 or less, or no
     * match at all (sum 0), ends the split and asks which order to continue with.
     */
    private void handleSplitResult(SplitOrderDialog splitDialog, List<Order> result) {
        double sum = 0;
        // If several orders share the invoice number, the last one in the result is kept.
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
        if (sum > 1) {
            order = count;
            refreshOrder();
            refreshOrderView();
            splitDialog.refreshItems(order.getOrderItems());
        } else {
            selectOrder(splitDialog, result);
        }
    }

    /**
     * A null list means the tables have not been loaded yet. The load result comes back through
     * onTransferTablesLoaded, which calls this again with a list.
     */
    private void showTransferTables(List<Table> tables) {
        if (tables == null) {
            orderController.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableSelectDialog tableSelectDialog = new TableSelectDialog(this, tables, true);
            tableSelectDialog.setTitle(R.string.selectTransferTable);
            tableSelectDialog.setOnResultCallback(new SingleChoiceDialog.OnItemSelectedCallback<Table>() {
                @Override
                public void onItemSelected(Table result) {
                    order.setTableId(result.getId());
                    order.setTableName(result.getName());
                    //when transfer order to other table, reset the order type
                    order.setOrderType(0);
                    orderView.setTable(result);

                }
            });
            tableSelectDialog.show();
        }
    }

    /**
     * Transfer specified order from one table to another.
     */
    private void transferOrder() {
        List<OrderItem> items = getOrderItems();
        // check current order has ordering items or not
        if (items.size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else {
            // Items still in the cart block a transfer; they have to be sent or cleared first. The
            // same rule applies to combining.
            if (getCartItems().size() != 0) {
                BaseDialog baseDialog = new MessageDialog(this);
                baseDialog.setMessage(R.string.errorTransferOrderItem);
                baseDialog.show();
            } else {
                orderController.transferOrder(order.getTableId(), session.getAccount());
            }
        }
    }

    /**
     * Shows the held items so they can be released.
     */
    private void resendHeldItems() {
        // Only status 2 items are offered, as clones, so choices made in the dialog do not change
        // the order's own items until they are reprinted.
        List<OrderItem> heldItems = new ArrayList<>();
        for (OrderItem item : getOrderItems()) {
            if (item.getStatus() == 2) {
                heldItems.add(item.clone());
            }
        }
        if (!heldItems.isEmpty()) {
            KitchenItemDialog itemDialog = new KitchenItemDialog(this, heldItems);
            itemDialog.setOnResultCallback(new ItemListDialog.OnFloatResultCallback<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> result) {
                    ((OrderPresenter) orderController).reprintKitchenItems(order, result);
                }
            });
            itemDialog.show();
        } else {
            ToastUtil.show(getString(R.string.empty));
        }
    }

    /**
     * Combine order.
     */
    private void combineOrder() {
        List<OrderItem> orderItems = getOrderItems();
        if (orderItems.size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else {
            if (getCartItems().size() != 0) {
                BaseDialog baseDialog = new MessageDialog(this);
                baseDialog.setMessage(R.string.errorTransferOrderItem);
                baseDialog.show();
            } else {
                orderController.combineOrders(order.getId());
            }
        }
    }

    @Override
    protected void showPopupMenu(ImageButton anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeActivity.this) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    goBack();
                } else if (id == R.id.menuCustomer) {
                    if (hasCustomer()) {
                        orderController.selectCustomer();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuSplit) {
                    splitOrder();
                } else if (id == R.id.menuClear) {
                    getCartItems().clear();
                    updateTotals();
                } else if (id == R.id.menuBarcode) {
                    scanBarCode();
                } else if (id == R.id.menuNewOrder) {
                    editOrder();
                } else if (id == R.id.menuTransfer) {
                    transferOrder();
                } else if (id == R.id.menuCombine) {
                    if (hasCustomer()) {
                        combineOrder();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuVoid) {
                    voidOrder();
                } else if (id == R.id.menuPrintKitchen) {
                    printKitchenTicket(false);
                } else if (id == R.id.menuPrintOrder) {
                    // Only reachable when the print order entry survived setupMenuItems, which
                    // removes it whenever orderPrinterSetting is null.
                    printOrder();
                } else if (id == R.id.menuKeep) {
                    // Without the keep dialog, the cart becomes the order's item list, prices are
                    // recalculated and the order is saved directly. An empty cart is refused.
                    if (getCartItems().size() != 0) {
                        if (settings.isKeepWithDialog()) {
                            showKeepDialog();
                        } else {
                            order.setOrderItems(getCartItems());
                            PriceUtil.calculatePrices(order, order.getOrderItems());

                            orderController.saveOrder(order, null, session.getAccount());
                        }
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.empty, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuRetrieve) {
                    orderController.retrieveOrder();
                } else if (id == R.id.menuHold) {
                    showItemCopyDialog();
                } else if (id == R.id.menuUnhold) {
                    resendHeldItems();
                } else if (id == R.id.menuFire) {
                    fireOrder();
                } else if (id == R.id.menuCourseStatus) {
                    showCourseStatus();
                } else if (id == R.id.menuCourse) {
                    showItemEditDialog();
                } else if (id == R.id.menuNotifyPayment) {
                    orderController.notifyPayment(order);
                } else if (id == R.id.menuKdsTime) {
                    orderController.sendKdsTime(order);
                } else if (id == R.id.menuShowTime) {
                    // The stored preference is flipped first, then the view switches its display
                    // to match.
                    settings.putBoolean("prefShowOrderItemTime", !settings.isShowOrderItemTime());
                    orderView.toggleTimeDisplay();
                }
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        Menu m = popup.getMenu();
        // Placed and unplaced orders inflate different menu resources. setupMenuItems then prunes
        // whichever was inflated.
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, m);
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, m);
        }
        setupMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Here the order is replaced first, so the items view gets the transferred order's items.
     */
    @Override
    public void onTransferOrderSucceeded(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderView();
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
    }

    @Override
    public void onCombineOrdersLoaded(Map<String, Object> result) {
        List<Order> orders = (List<Order>) result.get("serviceData");
        if (orders.size() == 0) {
            BaseDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.empty);
            dialog.show();
        } else {
            // Orders of type 2 are dropped from the candidates after the empty check, so the list
            // shown can still end up empty.
            Iterator<Order> oi = orders.iterator();
            while (oi.hasNext()) {
                Order o = oi.next();
                if (o.getOrderType() == 2) {
                    oi.remove();
                }
            }
            OrderListDialog orderDialog = new OrderListDialog(this, orders, true);
            orderDialog.setTitle(R.string.titleSelectOrder);
            orderDialog.setOnResultCallback(new SelectionDialog.OnPaymentResultCallback<Order>() {
                @Override
                public void onResult(final Order result) {
                    // Before the merge, the current order's items lose their kitchen barcode and
                    // are appended to the chosen order. They are added to the target before the
                    // source is emptied, so none are lost. Both orders are then recalculated. The
                    // emptied source keeps the target's invoice number as its remark and gets
                    // status 7.
                    for (OrderItem item : order.getOrderItems()) {
                        item.setKitchenBarcode("");
                    }
                    result.getOrderItems().addAll(order.getOrderItems());
                    OrderCalculator.assignItems(order, new ArrayList<OrderItem>(0));
                    OrderCalculator.assignItems(result, result.getOrderItems());
                    order.setRemark(result.getInvoiceNum());
                    order.setStatus(7);
                    orderController.mergeOrder(order, result, session.getAccount());
                }
            });
            orderDialog.show();
        }
    }

    @Override
    public void onTransferTablesLoaded(Map<String, Object> result) {
        List<Table> tables = (List<Table>) result.get("serviceData");
        showTransferTables(tables);
    }

    /**
     * A split that is not the last goes straight to order selection. In both cases the items view
     * is refreshed with the items of every order that came back.
     */
    @Override
    public void onSplitOrderSaved(Map<String, Object> result, SplitOrderDialog splitDialog, boolean isLast) {
        List<Order> orders = (List<Order>) result.get("serviceData");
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

    /**
     * The items view is refreshed with the order held before the transfer, and only then is the
     * order replaced by the one the service returned.
     */
    @Override
    public void onTableTransferSucceeded(Map<String, Object> result) {
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
        order = (Order) result.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderView();
    }

    @Override
    public void onOrderUpdated(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        refreshOrder();
        refreshTotal();
    }


    @Override
    public void onOrderChanged(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        refreshTotal();
        ActivityNavigator.updateOrderItemsView(this, order.getOrderItems());
    }

    @Override
    public void onWaiterChanged(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        changeWaiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * With automatic kitchen printing on and at least one kitchen printer, every item is set to
     * status 1 before the print. The items view is updated and the screen is left in either case.
     */
    @Override
    public void onOrderSent() {
        //when automatic kitchen printing is on and kitchen printers exist, print all order items
        List<OrderItem> orderItems = getOrderItems();
        if (settings.isAutoKitchenPrint() && !kitchenPrinterSettings.isEmpty()) {
            for (OrderItem oi : orderItems) {
                oi.setStatus(1);
            }
            ActivityNavigator.printOrderItems(
                    this, order, orderItems, 4, false);

        }
        ActivityNavigator.updateOrderItemsView(this, orderItems);
        ActivityNavigator.navigateBack(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read without a null check, so a RESULT_OK reply for requests 7 and 6 must
        // carry a bundle. Request 7 closes this screen and reopens it with the returned order.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                Bundle extras = data.getExtras();
                Order o = extras.getParcelable("bundleOrder");
                order = o;
                finish();
                ActivityNavigator.openReturnedOrder(this, order, ordered);
            } else if (requestCode == 6) {
                Bundle extras = data.getExtras();
                Customer c = extras.getParcelable("bundleCustomer");
                // A newly created customer is added to the list and selected straight away.
                customers.add(c);
                updateCustomers(customers, c);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == changeWaiterButton) {
            orderController.changeWaiter();
        } else if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == printReceiptButton) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order and settings are read right after initLayout, so they must be ready by the
        // time it returns. The customer prompt fires only for a new (id 0), type 3 order with no
        // customer name, when the setting is on.
        super.initLayout(savedInstanceState, R.layout.activity_op_order_take);
        if (TextUtils.isEmpty(order.getCustomerName()) && order.getId() == 0 && order.getOrderType() == 3 && settings.isAutoCustomerPrompt()) {
            orderController.selectCustomer();
        }
        // initViews must run before setupOrderViews, because the latter uses the buttons that
        // initViews looks up.
        initViews();
        setupOrderViews();
    }
}
