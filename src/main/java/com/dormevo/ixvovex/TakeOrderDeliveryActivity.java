/*
 * Runs the take-order screen for delivery orders. onCreate builds the button bar and wires each
 * button to onClick; the more button's popup menu goes to onMenuItemClick. Before any button or
 * menu item is shown, the code checks per-item permissions, printer setup and whether the order is
 * already placed (isOrdered). User actions become presenter calls. Presenter callbacks
 * (onOrderUpdated, onStatusChanged, showTransferTableDialog(Map)) replace the shared mOrder and
 * refresh the views.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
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
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.ixvovex.fragment.SublimePickerFragment;

import app.dialog2.TableListDialog;
import app.dialog.ItemPickerDialog;
import dialog.BaseDialog;
import app.ui.helpers.DateUtils;

import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DebouncedClickListener;
import app.pos.feature.SessionUtil;
import com.dormevo.ixvovex.util.DateTimeHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TakeOrderDeliveryActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initMenuViews assigns the button fields, and initMenuState reads
        // them, so swapping the two calls would dereference null buttons.
        super.initActivity(savedInstanceState, R.layout.activity_fragment_take_order);
        initMenuViews();
        initMenuState();
    }

    /**
     * The time argument is a "date time" string that seeds the picker. The callback stores a
     * picked value only if it is not earlier than the current moment.
     */
    private void showDeliveryTimePicker(final String time) {

        DateTimeHelper.showDateTimePicker(time, this, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                // Adding the char ' ' to a String concatenates, so a date "D" and time "T" are
                // parsed as "D T".
                Date newDate = DateTimeHelper.parseDateTime(date + ' ' + time).getTime();
                // before() is strict, so a picked time equal to the current date and time is
                // accepted; only strictly earlier ones show the error toast.
                Date minDate = DateTimeHelper.parseDateTime(DateUtils.getCurrentDate() + ' ' + DateUtils.getTime()).getTime();
                if (newDate.before(minDate)) {
                    Toast.makeText(TakeOrderDeliveryActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                } else {
                    // The order's arrival fields change only after validation, and the presenter
                    // is then asked to persist them.
                    mOrder.setDeliveryArriveDate(date);
                    mOrder.setDeliveryArriveTime(time);
                    presenter.updateDeliveryTime(mOrder);
                }
            }
        });
    }

    /**
     * Passing a null menu makes removeUnavailableMenuItems change only button visibility. The
     * ordered/unordered split below can hide more buttons but never shows one it already hid.
     * onOrderReady then sets the customer label and the redeem button.
     */
    private void initMenuState() {
        removeUnavailableMenuItems(null);
        if (isOrdered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        onOrderReady();
    }

    /**
     * Each block tests one condition set. When it fails, a button is hidden, and the matching item
     * is removed when a popup menu is given. With a null menu, only the pay-exactly and
     * print-receipt button visibilities can change.
     */
    private void removeUnavailableMenuItems(Menu menu) {
        // The receipt button is hidden if there is no receipt printer, it is disabled, or item
        // permission 7 is missing for the current order type.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !FunctionPermissionUtil.checkItemPermission(getOrderType(),
                7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }
        if (printerList == null || printerList.isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(),
                8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }
        // Void is offered only for a saved order (id not 0) with no payments recorded.
        if (mOrder.getId() == 0 || !mOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(getOrderType(),
                2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        // Quick pay needs all four: the quick-pay setting, item permission 12, app right (1001,
        // 8192), and an order already placed.
        if (!settings.isQuickPay() || !FunctionPermissionUtil.checkItemPermission(getOrderType(),
                12) || !app.hasRight(1001, 8192) || !isOrdered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }
        // This check uses the order's own type, mOrder.getOrderType(), while the other checks use
        // getOrderType().
        if (!FunctionPermissionUtil.checkItemPermission(mOrder.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }
        // menuKdsTime is removed if either permission 0 or permission 21 is missing.
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        // When a menu is given, menuDineIn is removed here whatever the permissions, so it never
        // appears in the popup.
        if (menu != null) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    /**
     * The menu resource depends on isOrdered. Pruning has to come after inflation because
     * removeItem only affects items already in the menu. The activity is the click listener, so
     * picks reach onMenuItemClick.
     */
    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        if (isOrdered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, popup.getMenu());
            // For order type 7, the arrival-time item is retitled with the pickup-time label.
            if (mOrder.getOrderType() == 7) {
                popup.getMenu().findItem(R.id.menuChangeArrivedTime).setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, popup.getMenu());
        }
        removeUnavailableMenuItems(popup.getMenu());
        popup.show();
    }

    private void initMenuViews() {
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater menuInflater = LayoutInflater.from(this);
        // attachToRoot is true, so the row's buttons join the activity's view tree and the
        // findViewById calls below can find them.
        menuInflater.inflate(R.layout.inc_menu_take_order_delivery, layoutMenu, true);

        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        customerButton = (Button) findViewById(R.id.menu_customer);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        clearButton = (Button) findViewById(R.id.menu_clear);
        redeemGiftButton = (Button) findViewById(R.id.menu_redeemGift);
        searchButton = (ImageButton) findViewById(R.id.menu_search);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        backButton = (ImageButton) findViewById(R.id.menu_back);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);

        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);

        // Pay exactly is the one button not routed through onClick; its handler runs via
        // DebouncedClickListener.onDebouncedClick.
        payExactlyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {

                List<OrderItem> orderItems = getOrderingItems();
                // With no ordering items, only a message is shown and the presenter is not called.
                if (orderItems.size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    presenter.payExactly(mOrder);
                }
            }
        });
    }

    /**
     * A null list means tables are not loaded yet: the presenter is asked to load them, and the
     * Map overload below passes its service data back into this method. An empty list shows a
     * toast instead of an empty dialog.
     */
    private void showTransferTableDialog(List<Table> tables) {
        if (tables == null) {
            presenter.loadTables();
            return;
        }
        if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
            return;
        }
        final TableListDialog dialog = new TableListDialog(this, tables, true);
        dialog.setTitle(R.string.selectTransferTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
                //change table
                mOrder.setTableId(table.getId());
                mOrder.setTableName(table.getName());
                mOrder.setOrderType(0);
                presenter.setTable(table);

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request 7 returns an updated order. This activity finishes and a new take-order session
        // starts with that order and the same isOrdered flag.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            mOrder = bundle.getParcelable("bundleOrder");
            finish();
            SessionUtil.startTakeOrder(this, mOrder, isOrdered);

        }

        // Request 6 returns a new customer. It is added to customerList and passed as the
        // preselected entry to the customer chooser.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customerList.add(customer);
            showCustomerSelect(customerList, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's handler runs first. The identity checks below then handle only this
        // screen's buttons; a view that matches none does nothing here.
        super.onClick(v);
        if (v == customerButton) {
            // A customer can be chosen only when allGiftsSettled() is true; otherwise a toast
            // explains why nothing opened.
            if (allGiftsSettled()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemGiftButton) {
            presenter.redeemGift();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            showModifyPersonNum();
        } else if (v == clearButton) {
            // Clearing empties the live ordering list itself and then returns to the menu view.
            getOrderingItems().clear();
            resetToMenu();
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == moreButton) {
            showMoreMenu(v);
        } else if (v == backButton) {
            handleBack();
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the button's layout space.
     */
    public void setSearchButtonVisible(boolean visible) {
        if (visible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * The label shows the order's customer name, or the generic customer label when the name is
     * null or empty.
     */
    @Override
    public void onOrderReady() {
        if (!TextUtils.isEmpty(mOrder.getCustomerName())) {
            customerButton.setText(mOrder.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }

        Customer customer = mOrder.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            // The redeem button appears only for a customer whose member type exists and is a
            // reward type.
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }

        // This permission check comes last so that it overrides the customer-based visibility
        // above.
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true without inflating anything leaves the options menu empty. Selections such as
     * android.R.id.home still arrive and are forwarded to onMenuItemClick.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onMenuItemClick(item);
        return true;
    }

    @Override
    public void onOrderUpdated(Map<String, Object> map) {
        // The presenter delivers the order under "serviceData". It replaces mOrder before the
        // views are refreshed from it.
        mOrder = (Order) map.get("serviceData");
        onOrderReady();
        refreshOrderInfo();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Every click is logged before dispatch. The method always returns true to mark the event
        // consumed, and ids without a case do nothing.
        logMenuClick(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;
            case R.id.menuCustomer:
                if (allGiftsSettled()) {
                    presenter.selectCustomer();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuRedeem:
                presenter.redeemGift();
                break;
            case R.id.menuChangeArrivedTime:
                // If a saved arrival time exists, the picker starts at the stored date plus that
                // time; otherwise it starts at the current date and time.
                if (mOrder.getDeliveryArriveTime() != null) {
                    showDeliveryTimePicker(mOrder.getDeliveryArriveDate() + ' ' + mOrder.getDeliveryArriveTime());
                } else {
                    showDeliveryTimePicker(DateUtils.getCurrentDate() + ' ' + DateUtils.getTime());
                }
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuPrintKitchen:
                // Passing false here is the same flag the menu uses for a kitchen print.
                printOrderTicket(false);
                break;
            case R.id.menuClear:
                getOrderingItems().clear();
                resetToMenu();
                break;
            case R.id.menuVoid:
                showCancelOrder();
                break;
            case R.id.menuPersonNum:
                showModifyPersonNum();
                break;
            case R.id.menuSearch:
                // The search popup is anchored to whatever view in the activity has the menuSearch
                // id.
                showSearch(findViewById(R.id.menuSearch));
                break;
            case R.id.menuFire:
                showKitchenItems();
                break;
            case R.id.menuKdsTime:
                presenter.showKdsTime(mOrder);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void showTransferTableDialog(Map<String, Object> ret) {
        // The service data is cast unchecked to List<Table>. A null value makes the other overload
        // ask the presenter to load tables.
        showTransferTableDialog((List<Table>) ret.get("serviceData"));
    }

    @Override
    public void onStatusChanged(Map<String, Object> ret) {
        // The returned order replaces mOrder before refreshing, and then its items are synced into
        // the session.
        mOrder = (Order) ret.get("serviceData");
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderInfo();
        SessionUtil.syncOrderItems(this, mOrder.getOrderItems());
    }

    @Override
    public void onSubmitOrder() {
        // Auto-print runs only when the setting is on and at least one printer is configured.
        if (settings.isAutoPrintOrder()) {
            if (!printerList.isEmpty()) {
                for (OrderItem orderItem : getOrderingItems()) {
                    // Each ordering item gets status 1 before printing and syncing, so the synced
                    // items carry that status too.
                    orderItem.setStatus(1);
                }
                //print
                SessionUtil.printOrderItems(this, mOrder, getOrderingItems(), 4, false);
            }
        }
        // Items are synced whether or not printing happened, and only then does the session finish
        // the order.
        SessionUtil.syncOrderItems(this, getOrderingItems());
        SessionUtil.finishOrder(this);
    }

    /**
     * The button fields are all assigned in initMenuViews and stay null until it runs.
     */
    private Button payExactlyButton;
    private Button customerButton;
    private Button redeemGiftButton;
    private Button printReceiptButton;
    private Button clearButton;
    private ImageButton searchButton;
    private ImageButton moreButton;
    private ImageButton personNumButton;
    private ImageButton backButton;
}
