/*
 * Runs the order-taking screen for the order held in the inherited mOrder. initMenuViews fills a
 * bar of buttons, and updateMenuItems hides the ones that settings, printers, payments or numbered
 * permission checks rule out. Clicks on the bar and on the popup menu go to local helpers, which
 * either open dialogs or call the inherited presenter. Presenter results come back through the
 * on... callbacks, which read the updated data from the "serviceData" entry of a result map,
 * usually replace mOrder, and then call refreshOrderInfo. The isOrdered flag decides which popup
 * menu resource is used and which entry-stage actions or payment buttons are offered.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import app.dialog2.OrderListDialog2;
import app.dialog2.CourseDialog;
import app.dialog2.ItemGroupDialog;
import app.dialog2.OrderListDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.TableListDialog;
import app.dialog2.OrderItemSelectDialog;

import app.presenter.TakeOrderPresenter;

import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DebouncedClickListener;
import com.dormevo.ixvovex.util.OrderCalculator;
import app.pos.feature.SessionUtil;
import com.dormevo.ixvovex.util.ToastUtils;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;
import dialog.CancelableDialog;
import app.dialog.ItemPickerDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OkCancelDialog;

import app.ui.helpers.DateUtils;

import app.util.DriveUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The same onMenuItemClick serves both the popup menu and onOptionsItemSelected, so every command
 * has one dispatch point.
 */
public class TakeOrderActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * These bar buttons are assigned in initMenuViews and are null until then, so
     * refreshOrderView, updateMenuItems, onOrderReady and setSearchVisible must only run after it.
     */
    private ImageButton searchButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private ImageButton personNumButton;
    private Button payExactlyButton;
    private Button customerButton;
    private Button clearButton;
    private Button redeemGiftButton;
    private Button changeWaiterButton;
    private Button printReceiptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mOrder, settings and presenter are read right after this call, so they must be ready
        // once initActivity returns.
        super.initActivity(savedInstanceState,R.layout.activity_fragment_take_order);

        // a new delivery order without customer asks for the customer first
        if (TextUtils.isEmpty(mOrder.getCustomerName())) {
            // All conditions must hold together: no customer name, no id yet (id 0), order type 3
            // and the tab-require-name setting.
            if (mOrder.getId() == 0) {
                if (mOrder.getOrderType() == 3 && settings.isTabRequireName()) {
                    presenter.selectCustomer();
                }
            }
        }

        // The order matters here, because refreshOrderView dereferences the buttons that
        // initMenuViews assigns.
        initMenuViews();
        refreshOrderView();
    }

    /**
     * Returns true without inflating anything, so the action bar gets no items of its own and
     * commands come from the popup on moreButton.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including android.R.id.home, is routed into the popup dispatcher,
        // where home maps to handleBack.
        onMenuItemClick(item);
        return true;
    }

    private void refreshOrderView() {
        // Passing null makes updateMenuItems adjust only button visibility and skip every
        // menu-entry removal.
        updateMenuItems(null);
        changeWaiterButton.setText(mOrder.getWaiterName());
        // Buttons are only hidden here, and nothing in this class sets them visible again, so this
        // decision holds for the life of the screen.
        if (isOrdered) {
            clearButton.setVisibility(View.GONE);
        }else{
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            changeWaiterButton.setVisibility(View.GONE);
            if(mOrder.getOrderType()==3){
                moreButton.setVisibility(View.GONE);
            }
        }
        onOrderReady();
    }

    private void initMenuViews() {
        // The bar layout is inflated into layoutMenu with attachToRoot true, so the ids below
        // resolve through the activity's own findViewById. Most buttons share this activity as
        // their listener and are told apart in onClick.
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, menuLayout, true);
        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        customerButton = (Button) findViewById(R.id.menu_customer);
        changeWaiterButton = (Button) findViewById(R.id.menu_change_waiter);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        clearButton = (Button) findViewById(R.id.menu_clear);
        redeemGiftButton = (Button) findViewById(R.id.menu_redeemGift);
        searchButton = (ImageButton) findViewById(R.id.menu_search);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        backButton = (ImageButton) findViewById(R.id.menu_back);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        changeWaiterButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);
        // payExactly gets its own DebouncedClickListener instead of onClick. An order with no
        // items shows msgOrderEmpty and never reaches presenter.payExactly.
        payExactlyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                if (getOrderItems().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    presenter.payExactly(mOrder);
                }
            }
        });
    }

    private void scanBarcode() {
        // The package manager is asked whether any activity answers the scan action with
        // MATCH_DEFAULT_ONLY. If one does, the scan starts with request code 0; otherwise a
        // confirm dialog offers DriveUtil.launch.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        //判断是否安装了app
        List list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {//说明安装了
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            startActivityForResult(intentScan, 0);
        } else {//提示用户安装
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.titleBarCodeDownloadHint);
            confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    DriveUtil.launch(TakeOrderActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The two checks are independent ifs, not else-if, and results other than RESULT_OK for
        // codes 7 or 6 are ignored. getExtras is dereferenced directly, so a successful result for
        // these codes must carry extras.
        if (requestCode ==7 &&resultCode == RESULT_OK) {
            mOrder = intent.getExtras().getParcelable("bundleOrder");
            // The current screen is finished and the order returned in bundleOrder is reopened
            // through SessionUtil with the current isOrdered flag.
            finish();
            SessionUtil.openOrder(this, mOrder, isOrdered);
        }
        if (resultCode == RESULT_OK && requestCode == 6) {
            Bundle b = intent.getExtras();
            Customer customer = b.getParcelable("bundleCustomer");
            // The returned customer is appended to customerList and passed along with that list to
            // showCustomerSelect.
            customerList.add(customer);
            showCustomerSelect(customerList,customer);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click first. The view is then compared by reference with
        // the bar buttons, and a view matching none of them gets no further handling here.
        super.onClick(v);
        if (v == customerButton) {
            // Customer selection waits until allGiftsSettled returns true. The same guard protects
            // menuCustomer and menuCombine.
            if (allGiftsSettled()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemGiftButton) {
            presenter.redeemGift();
        } else if (v == changeWaiterButton) {
            presenter.changeWaiter();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            showModifyPersonNum();
        } else if (v == clearButton) {
            // Only the items still being entered (getOrderingItems) are cleared, not
            // getOrderItems, and then resetToMenu runs.
            getOrderingItems().clear();
            resetToMenu();
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == moreButton) {
            showPopupMenu(v);
        } else if (v == backButton) {
            handleBack();
        }
    }

    private void showPopupMenu(View view) {
        // The popup is rebuilt on every tap, so updateMenuItems always checks the current order,
        // printers and permissions before show. Which of the two menu resources is inflated
        // depends on isOrdered.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        if (isOrdered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, menu);
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, menu);
        }
        updateMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        logMenuClick(item);
        switch (item.getItemId()) {
            case R.id.menuNewOrder:
                newOrder();
                break;
            case R.id.menuClear:
                getOrderingItems().clear();
                resetToMenu();
                break;
            case R.id.menuBarcode:
                scanBarcode();
                break;
            case R.id.menuSplit:
                splitOrder();
                break;
            case R.id.menuPrintKitchen:
                printOrderTicket(false);
                break;
            case R.id.menuPrintOrder:
                printOrder();
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuTransfer:
                transferTable();
                break;
            case R.id.menuCombine:
                if (allGiftsSettled()) {
                    combineOrder();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuVoid:
                showCancelOrder();
                break;
            case R.id.menuKeep:
                // Keeping needs at least one item in entry. With hold reasons enabled keepOrder
                // runs; otherwise the presenter saves directly with a null third argument.
                if (this.getOrderingItems().size() != 0) {
                    if (settings.isUseHoldReason()) {
                        keepOrder();
                    } else {
                        presenter.saveOrder(mOrder, getOrderingItems(), null);
                    }
                } else {
                    Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuCourse:
                showNewItemCourses();
                break;
            case R.id.menuHold:
                holdItems();
                break;
            case R.id.menuUnhold:
                unholdItems();
                break;
            case R.id.menuSearch:
                showSearch(findViewById(R.id.menuSearch));
                break;
            case R.id.menuCustomer:
                if (allGiftsSettled()) {
                    presenter.selectCustomer();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuCourseStatus:
                showCourseDialog();
                break;
            case R.id.menuFire:
                showKitchenItems();
                break;
            case R.id.menuRetrieve:
                presenter.retrieveOrder();
                break;
            case R.id.menuRedeem:
                presenter.redeemGift();
                break;
            case R.id.menuWaiter:
                presenter.changeWaiter();
                break;
            case R.id.menuPersonNum:
                showModifyPersonNum();
                break;
            case R.id.menuNotifyPayment:
                presenter.notifyPayment(mOrder);
                break;
            case R.id.menuKdsTime:
                presenter.showKdsTime(mOrder);
                break;
            case android.R.id.home:
                handleBack();
                break;
            default:
                break;
        }
        return true;
    }

    private void updateMenuItems(Menu menu) {

        if(menu!=null) {
            menu.removeItem(R.id.menuBarcode);
        }

        // Receipt printing needs a printer, that printer enabled, and permission 7. The ||
        // short-circuits, so isEnable is never called on a null printer.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }
        // Kitchen printing has no bar button, only a menu entry, which needs a non-empty
        // printerList and permission 8.
        if (printerList == null || printerList.isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }

        if (orderTicketPrinter == null || !orderTicketPrinter.isEnable() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 9)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintOrder);
            }
        }
        // Voiding needs a saved order (id not 0), no payments recorded yet, and permission 2.
        if (mOrder.getId() == 0 || !mOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        if (mOrder.getOrderType() == 3 || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 3)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNewOrder);
            }
        }

        // Split, transfer and combine each need an order with no payments, and each has its own
        // permission code (4, 11 and 15).
        if (!mOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 4)) {
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }
        if (!mOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 11)) {
            if (menu != null) {
                menu.removeItem(R.id.menuTransfer);
            }
        }
        if (!mOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 15)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCombine);
            }
        }
        // Quick pay needs all four conditions at once: the quick-pay setting, permission 12,
        // app.hasRight(1001, 8192), and isOrdered. Failing any one hides both payExactlyButton and
        // menuQuickPay.
        if (!settings.isQuickPay() || !FunctionPermissionUtil.checkItemPermission(getOrderType(), 12) || !app.hasRight(1001, 8192) || !isOrdered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }
        // The last test removes the entry when function id 12001 is present, the opposite sense of
        // the checkItemPermission tests around it.
        if (!settings.isCourse() || mOrder.getOrderType() != 0 || app.hasFunctionId(12001)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCourse);
            }
        }
        if (!settings.isHold() || mOrder.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuHold);
            }
        }
        if (mOrder.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuRetrieve);
            }
        }
        if (!mOrder.isHasHoldItem()) {
            if (menu != null) {
                menu.removeItem(R.id.menuUnhold);
            }
        }
        // For an order already placed, the entry-stage actions are dropped even if the checks
        // above kept them.
        if (isOrdered) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuCourse);
                menu.removeItem(R.id.menuHold);
                menu.removeItem(R.id.menuRetrieve);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(mOrder.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 19)) {
            if (menu != null) {
                menu.removeItem(R.id.menuWaiter);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        if(menu!=null) {
            menu.removeItem(R.id.menuCourseStatus);
        }
    }

    @Override
    public void onStatusChanged(Map<String, Object> result) {
        // The updated Order comes from serviceData and replaces mOrder. The view is then redrawn
        // and SessionUtil is told about the new order's items.
        mOrder = (Order) result.get("serviceData");
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderInfo();
        SessionUtil.notifyItemsChanged(this, mOrder.getOrderItems());
    }

    @Override
    public void onOrderUpdated(Map<String, Object> result) {
        // onOrderReady runs before refreshOrderInfo, so the customer and redeem buttons match the
        // new order. Unlike onStatusChanged, no toast is shown and no item notification is sent.
        mOrder = (Order) result.get("serviceData");
        onOrderReady();
        refreshOrderInfo();
    }

    @Override
    public void onWaiterChangeSuccess(Map<String, Object> result) {
        // Only the waiter button text is updated; the rest of the view is not refreshed.
        mOrder = (Order) result.get("serviceData");
        changeWaiterButton.setText(mOrder.getWaiterName());
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }

    private void newOrder() {
        // Check Order Empty
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else {
            finish();
            SessionUtil.startNewOrder(TakeOrderActivity.this, mOrder, settings);
        }
    }


    @Override
    public void onSubmitOrder() {
        // With auto-print on and kitchen printers present, every item is set to status 1 before
        // the kitchen print, called with argument 4. The notification that follows therefore
        // carries that status; without auto-print the statuses are left unchanged.
        if (settings.isAutoPrintOrder() && !printerList.isEmpty()) {
            for (OrderItem orderItem : getOrderItems()) {
                orderItem.setStatus(1);
            }
            SessionUtil.printKitchenOrder(this, mOrder, getOrderItems(), 4, false);
        }
        SessionUtil.notifyItemsChanged(this, getOrderItems());
        SessionUtil.finishTakeOrder(this);
    }

    @Override
    public void showTransferTableDialog(Map<String, Object> result) {
        // The table list is unwrapped and passed to the private overload, which treats null as a
        // request to load the tables first.
        List<Table> tables = (List<Table>) result.get("serviceData");
        showTransferTableDialog(tables);
    }

    @Override
    public void onOrderLoaded(Map<String, Object> result) {
        List<Order> orders = (List<Order>) result.get("serviceData");
        // The empty check runs before type 2 orders are filtered out. Removal goes through the
        // iterator, so the list can be changed during the walk without a
        // ConcurrentModificationException.
        if (orders.size() == 0) {
            CancelableDialog.showTextResource(this, getTitle(), R.string.empty);
        } else {
            Iterator<Order> it = orders.iterator();
            while (it.hasNext()) {
                if (it.next().getOrderType() == 2) {
                    it.remove();
                }
            }
            OrderListDialog2 combineOrderDialog = new OrderListDialog2(this, orders, true);
            combineOrderDialog.setTitle(R.string.titleSelectOrder);
            combineOrderDialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
                @Override
                public void onResult(Order comebineOrder) {
                    for (OrderItem item:mOrder.getOrderItems()){
                        item.setKitchenBarcode("");
                    }
                    comebineOrder.getOrderItems().addAll(mOrder.getOrderItems());
                    OrderCalculator.calculate(comebineOrder,comebineOrder.getOrderItems());
                    presenter.combineOrders(mOrder,comebineOrder,currentUser.getAccount());
                }
            });
            combineOrderDialog.show();
        }
    }

    @Override
    public void onTableChanged(Map<String, Object> result) {
        // The returned order replaces mOrder, so the title switches to its table name.
        mOrder = (Order) result.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(mOrder.getTableName());
        refreshOrderInfo();
        SessionUtil.notifyItemsChanged(TakeOrderActivity.this, mOrder.getOrderItems());
    }

    @Override
    public void onOrderTransferResult(Map<String, Object> result) {
        // Here the notification uses the items of the order as it was before the result replaces
        // mOrder, the reverse of the order of steps in onTableChanged.
        SessionUtil.notifyItemsChanged(this, mOrder.getOrderItems());
        mOrder = (Order) result.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(mOrder.getTableName());
        refreshOrderInfo();
    }


    @Override
    public void onOrderReady() {
        // Without a customer name, the button falls back to the generic customer label.
        if (!TextUtils.isEmpty(mOrder.getCustomerName())) {
            customerButton.setText(mOrder.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }
        // Redeem gift shows only for a customer whose member type is a reward type. Permission 16
        // is checked last so it can hide the button afterwards; for example, a reward member with
        // that permission failing still ends GONE.
        Customer customer = mOrder.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16) ) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }


    private void combineOrder() {
        // There are three cases. No items at all shows msgNoOrderingItem. Items that are all
        // already ordered load candidate orders, answered in onOrderLoaded. Any item still in
        // entry blocks with errorTransferOrderItem.
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.loadOrder(mOrder.getId());
        } else {
            CancelableDialog.showTextResource(this, getTitle(), R.string.errorTransferOrderItem);
        }
    }

    private void transferTable() {
        // This uses the same three-way guard as combineOrder, and the presenter's answer arrives
        // through showTransferTableDialog(Map).
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.showTransferTable(mOrder.getTableId());
        } else {
            CancelableDialog.showTextResource(this, getTitle(), R.string.errorTransferOrderItem);
        }
    }

    private void showTransferTableDialog(List<Table> tables) {
        // null means the tables are not loaded yet, so loadTables is requested; an empty list only
        // shows a toast.
        if (tables == null) {
            presenter.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableListDialog tablePickerDialog = new TableListDialog(this, tables, true);
            tablePickerDialog.setTitle(R.string.selectTransferTable);
            tablePickerDialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
                @Override
                public void onPicked(Table table) {
                    // mOrder is changed locally (table id, name, order type 0) before
                    // presenter.setTable. onTableChanged later replaces it with the order the
                    // presenter returns.
                    mOrder.setTableId(table.getId());
                    mOrder.setTableName(table.getName());
                    mOrder.setOrderType(0);
                    presenter.setTable(table);
                }
            });
            tablePickerDialog.show();
        }
    }

    private void printOrder() {
        // The end time is stamped with DateUtils.now before printing, and every order item is
        // sent, not only those in entry.
        if (!getOrderItems().isEmpty()) {
            if (orderTicketPrinter.isEnable()) {
                mOrder.setEndTime(DateUtils.now());
                presenter.print(mOrder, getOrderItems(), 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }

    private void splitOrder() {
        // The order must hold more than a single unit. An empty order is refused, and so is one
        // item of quantity 1, while one item of quantity 2 passes because it can be divided.
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else if (getOrderItems().size() == 1 && getOrderItems().get(0).getQty() == 1) {
            showMessage(R.string.msgSplitNoItem);
        } else {
            final OrderItemsDialog2 splitDialog = new OrderItemsDialog2(this, getOrderItems());
            splitDialog.setTitle(getString(R.string.titleSplitOrder));
            // Confirm and cancel both reach doSplitOrder. The boolean each one gets (cash or
            // sendToKitchen) is passed on as the print flag.
            splitDialog.setConfirmListener(new OrderItemsDialog2.OnConfirmListener() {
                @Override
                public void onConfirm(List<OrderItem> originalItems, List<OrderItem> splitItems, boolean cash) {
                    doSplitOrder(originalItems, splitItems,cash,splitDialog);
                }
            });
            splitDialog.setCancelListener(new OrderItemsDialog2.OnCancelListener() {
                @Override
                public void onCancel(List<OrderItem> originalItems, List<OrderItem> splitItems,boolean sendToKitchen) {
                    doSplitOrder(originalItems, splitItems,sendToKitchen,splitDialog);
                }
            });
            splitDialog.show();
        }
    }

    private void doSplitOrder(List<OrderItem> originalItems, List<OrderItem> splitItems, boolean print, OrderItemsDialog2 splitDialog) {
        // Lines with non-zero quantity are counted on both sides, and each side needs at least
        // one, so neither order ends up empty. Example: originals with quantities {0, 2} and split
        // {1, 0} give remainedCount 1 and count 1, so the split proceeds.
        int count = 0;
        int remainedCount = 0;
        for (OrderItem item : originalItems) {
            if (item.getQty() != 0) {
                remainedCount++;
            }
        }
        for (OrderItem item : splitItems) {
            if (item.getQty() != 0) {
                count++;
            }
        }

        if (count == 0) {
            showMessage(R.string.msgSelectItem);
        } else if (remainedCount == 0) {
            showMessage(R.string.msgSplitSelectAll);
        } else {
            // Zero-quantity lines are dropped from both lists in place, using iterators so removal
            // during the walk is allowed.
            Iterator<OrderItem> it = originalItems.iterator();
            while (it.hasNext()) {
                OrderItem item = it.next();
                if (item.getQty() == 0) {
                    it.remove();
                }
            }
            Iterator<OrderItem> it2 = splitItems.iterator();
            while (it2.hasNext()) {
                OrderItem item = it2.next();
                if (item.getQty() == 0) {
                    it2.remove();
                }
            }

            // The new order is a clone of mOrder with the active receipt printer id, one person
            // and the current user as waiter. Both orders are recalculated from their own item
            // lists before the presenter splits them. The dialog is passed along so onSplitResult
            // can close or refill it.
            Order splitOrder = mOrder.clone();
            //設置新訂單的打印機id
            splitOrder.setReceiptPrinterId(activeId);
            splitOrder.setPersonNum(1);
            splitOrder.setWaiterName(currentUser.getAccount());
            OrderCalculator.calculate(splitOrder, splitItems);
            OrderCalculator.calculate(mOrder, originalItems);
            presenter.splitOrder(splitOrder, mOrder, splitItems, originalItems, splitDialog,print);
        }
    }

    private void showNewItemCourses() {
        // Only items still in entry can get courses. The returned list is ignored, and only
        // refreshOrderInfo runs afterwards.
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            CourseDialog courseDialog = new CourseDialog(this, getOrderingItems(), coursesStatus);
            courseDialog.setListener(new app.dialog2.ActionDialog.ResultListener<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> items) {
                    refreshOrderInfo();
                }
            });
            courseDialog.show();
        }
    }

    private void holdItems() {
        // The dialog receives clones, so the live entry list changes only when onResult replaces
        // its whole contents with the returned selection.
        List<OrderItem> itemList = new ArrayList<>();
        for (OrderItem item : getOrderingItems()) {
            itemList.add(item.clone());
        }
        if (itemList.size() > 0) {
            ItemGroupDialog holdItemsDialog = new ItemGroupDialog(this, itemList);
            holdItemsDialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> selectedItem) {
                    getOrderingItems().clear();
                    getOrderingItems().addAll(selectedItem);
                    refreshOrderInfo();
                }
            });
            holdItemsDialog.show();
        } else {
            Toast.makeText(this, this.getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    private void unholdItems() {
        List<OrderItem> itemList = new ArrayList<>();
        // Clones of every order item with status 2 are gathered from the whole order, not just the
        // entry list. The chosen ones go to presenter.updateItemStatus, and an empty gather only
        // shows a toast.
        for (OrderItem item : getOrderItems()) {
            if (item.getStatus() == 2) {
                OrderItem copyItem = item.clone();
                itemList.add(copyItem);
            }
        }
        if (!itemList.isEmpty()) {
            OrderItemSelectDialog unholdItemsDialog = new OrderItemSelectDialog(this, itemList);
            unholdItemsDialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> selectedItem) {
                    presenter.updateItemStatus(mOrder, selectedItem);
                }
            });
            unholdItemsDialog.show();
        } else {
            ToastUtils.showToast(getString(R.string.empty));
        }
    }

    private void showSplitOrderResultDialog(OrderItemsDialog2 splitDialog,List<Order> orders) {
        // The split dialog is closed, and a non-cancelable list asks which resulting order to
        // continue with. The picked order becomes mOrder and the view is refreshed.
        splitDialog.dismiss();
        OrderListDialog orderSelectDialog = new OrderListDialog(this, orders);
        orderSelectDialog.setTitle(getString(R.string.titleSelectOrder));
        orderSelectDialog.setCancelable(false);
        orderSelectDialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
            @Override
            public void onResult(Order selectedItem) {
                mOrder = selectedItem;
                onOrderReady();
                refreshOrderInfo();
            }
        });
        orderSelectDialog.show();
    }

    public void setSearchVisible(boolean isVisible) {
        // This must run after initMenuViews, because searchButton is null until then.
        if (isVisible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSplitResult( Map<String, Object> result, OrderItemsDialog2 splitDialog,boolean isSplitMatch) {
        List<Order> orders = (List<Order>)result.get("serviceData");
        // isSplitMatch chooses between staying on the current order (handleSplitResult) and asking
        // which order to open. Either way, every item of every returned order is announced
        // afterwards.
        if(isSplitMatch){
            handleSplitResult(splitDialog,orders);
        }else {
            showSplitOrderResultDialog(splitDialog, orders);
        }
        List<OrderItem> orderItems = new ArrayList<>();
        for (Order order : orders) {
            orderItems.addAll(order.getOrderItems());
        }
        SessionUtil.notifyItemsChanged(TakeOrderActivity.this, orderItems);
    }

    private void handleSplitResult(OrderItemsDialog2 splitDialog,List<Order> orders){
        // This finds the returned order whose invoice number matches mOrder's and sums the
        // quantities of its items whose status is not 1. Above one unit, the screen stays on that
        // order and the split dialog is refilled for another split. Example: remaining quantities
        // 1 and 0.5 give 1.5 and keep splitting, while a single unit gives 1 and opens the choice
        // dialog. If no invoice matches, the sum stays 0 and the choice dialog opens.
        Order resultOrder = null;
        double remainedQty = 0;
        for (Order order : orders) {
            if (mOrder.getInvoiceNum().equals(order.getInvoiceNum())) {
                for (OrderItem orderItem : order.getOrderItems()) {
                    if (orderItem.getStatus() != 1) {
                        remainedQty = remainedQty + orderItem.getQty();
                    }
                }
                resultOrder = order;
            }
        }
        if (remainedQty > 1) {
            mOrder = resultOrder;
            onOrderReady();
            refreshOrderInfo();
            splitDialog.setSourceItems(mOrder.getOrderItems());
        } else {
            showSplitOrderResultDialog(splitDialog,orders);
        }
    }
}
