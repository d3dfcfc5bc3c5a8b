/*
 * Drives the take-order screen for delivery orders by adding a bar of buttons and a popup menu on
 * top of the shared ordering screen it extends. Which buttons stay visible and which popup entries
 * remain depends on whether the order was already placed (ordered), on the printer settings, and
 * on numbered function permissions checked through FunctionPermissionUtil. Menu actions either
 * open the arrival time picker or dialogs, or call the presenter, whose results come back through
 * onTablesLoaded, onOrderDeleted and onOrderUpdated. onCreate must build the button bar before
 * refreshMenuView sets the visibility of its buttons.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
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
import app.dialog2.TableListDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import app.ui.helpers.DebouncedClickListener;
import com.dormevo.ixvovex.fragment.SublimePickerFragment;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * This Activity manages the creation and modification of taking a delivery order.
 */
public class OpOrderTakeDeliveryActivity extends BaseOrderActivity {

    private ImageButton personNumButton;

    private Button printReceiptButton;

    /**
     * Shown only for placed orders with quick pay enabled and the needed rights.
     */
    private Button payExactlyButton;

    /**
     * Opens a date-time picker seeded with time, given as a "date time" string. The picked moment
     * is compared with the current date and time, built the same way and parsed by the same
     * helper. A time earlier than now is rejected with a message; an equal or later time is stored
     * on the order and sent to the presenter.
     */
    private void showArriveTimeDialog(String time) {
        DateTimeHelper.showDateTimePicker(time, this, (date, pickedTime) -> {
            Date arrive = DateTimeHelper.parseDateTime(date + " " + pickedTime).getTime();
            Date current = DateTimeHelper.parseDateTime(DateUtils.getDate() + " " + DateUtils.getTime()).getTime();
            if (arrive.before(current)) {
                Toast.makeText(this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
            } else {
                order.setDeliveryArriveDate(date);
                order.setDeliveryArriveTime(pickedTime);
                presenter.updateDeliveryTime(order);
            }
        });
    }

    /**
     * Passing no menu applies only the button rules. After that, placed orders lose the clear
     * button, and unplaced orders lose the pay, receipt and extra buttons.
     */
    private void refreshMenuView() {
        updateMenuItems(null);
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            extraButton.setVisibility(View.GONE);
        }
        updateCustomerInfo();
    }

    /**
     * Hides buttons and removes popup entries that the current settings do not allow; with a null
     * menu, only the button rules take effect. Every rule only hides or removes and never shows
     * anything. Menu.removeItem ignores ids that are not present, so removing the same id twice
     * does no harm.
     */
    private void updateMenuItems(Menu menu) {
        // The receipt button needs an enabled printerSetting and permission 7.
        if (null == printerSetting || !printerSetting.isEnable() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        // Kitchen printing needs at least one entry in printerSettings and permission 8.
        if (printerSettings == null || printerSettings.isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 8)) {
            if (null != menu) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }

        // Void is offered only for an order with a non-zero id, no payments yet and permission 2.
        if (order.getId() == 0
                || !order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 2)) {
            if (null != menu) {
                menu.removeItem(R.id.menuVoid);
            }
        }

        // The pay-exactly button needs all four conditions, including that the order was already
        // placed.
        if (!helper.isQuickPay()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 12)
                || !app.hasRight(1001, 8192)
                || !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }

        // This check reads the order's own type rather than getCurrentOrderType().
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 18)) {
            if (null != menu) {
                menu.removeItem(R.id.menuFire);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 20)) {
            if (null != menu) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        // menuKdsTime is removed if either permission 0 or permission 21 is missing.
        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 0)) {
            if (null != menu) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 0)) {
            if (null != menu) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 21)) {
            if (null != menu) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // menuDineIn is removed from every popup regardless of permissions.
        if (null != menu) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    /**
     * Inflates the delivery button bar into layoutMenu and wires the clicks; the person-count and
     * receipt buttons are handled in onClick.
     */
    private void initMenuButtons() {
        LinearLayout layout = findViewById(R.id.layoutMenu);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.inc_menu_take_order_delivery, layout, true);

        personNumButton = findViewById(R.id.menu_personNum);
        personNumButton.setOnClickListener(this);

        printReceiptButton = findViewById(R.id.menu_print_receipt);
        printReceiptButton.setOnClickListener(this);

        payExactlyButton = findViewById(R.id.menu_pay_exactly);
        // Debounced so that quick repeated taps do not open several previews; an order with no
        // items shows a message instead.
        payExactlyButton.setOnClickListener(new DebouncedClickListener(getResources()) {
            @Override
            protected void onDebouncedClick() {
                if (getCurrentOrderItems().size() == 0) {
                    showTitleMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.showOrderPreview(order);
                }

            }
        });

        initViews();
    }

    /**
     * A null list triggers loading. The result comes back through onTablesLoaded, which calls
     * this again with the loaded list. An empty list only shows a message.
     */
    private void showTransferTableDialog(final List<Table> tables) {
        if (tables == null) {
            presenter.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableListDialog tableSelectDialog = new TableListDialog(this, tables, true);
            tableSelectDialog.setTitle(R.string.selectTransferTable);
            tableSelectDialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
                @Override
                public void onPicked(Table table) {
                    // The picked table replaces the order's table, the order type is set to 0, and
                    // the fragment is given the table.
                    order.setTableId(table.getId());
                    order.setTableName(table.getName());
                    order.setOrderType(0);
                    orderFragment.setTable(table);
                }
            });
            tableSelectDialog.show();
        }
    }

    /**
     * Builds the popup from the placed or unplaced menu resource and prunes it with
     * updateMenuItems before it is shown.
     */
    @Override
    protected void showMoreMenu(ImageButton view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeDeliveryActivity.this) {
            @Override
            protected void handleMenuItem(MenuItem item) {
                int i = item.getItemId();
                if (i == android.R.id.home) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else if (i == R.id.menuCustomer) {
                    // Customers load only when allGiftsReturned() is true; otherwise a message is
                    // shown.
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeDeliveryActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (i == R.id.menuFire) {
                    showRefundDialog();
                } else if (i == R.id.menuClear) {
                    // Clears the items still being ordered, then refreshes the order.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (i == R.id.menuVoid) {
                    showCancelDialog();
                } else if (i == R.id.menuPrintKitchen) {
                    checkAndSubmit(false);
                } else if (i == R.id.menuChangeArrivedTime) {
                    // An existing arrival time seeds the picker; if none is set, the current date
                    // and time are used.
                    if (null != order.getDeliveryArriveTime()) {
                        showArriveTimeDialog(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime());
                    } else {
                        showArriveTimeDialog(DateUtils.getDate() + " " + DateUtils.getTime());
                    }
                } else if (i == R.id.menuKdsTime) {
                    presenter.updateKdsOrderTime(order);
                }


            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            // Order type 7 relabels the arrival time entry as pickup time.
            if (order.getOrderType() == 7) {
                menu.findItem(R.id.menuChangeArrivedTime).setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }
        updateMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Second half of showTransferTableDialog: the loaded list goes straight back into it, and
     * because the list is not null, no further load starts.
     */
    @Override
    public void onTablesLoaded(List<Table> serviceData) {
        showTransferTableDialog(serviceData);
    }

    /**
     * Replaces the local order with the copy in the response before refreshing, so the screen
     * shows the returned state.
     */
    @Override
    public void onOrderDeleted(ApiResponse<Order> serviceData) {
        order = serviceData.getData();
        updateCustomerInfo();
        refreshOrderList();
    }

    /**
     * Replaces the order in the same way, then also sends the updated items to printing.
     */
    @Override
    public void onOrderUpdated(ApiResponse<Order> serviceData) {
        order = serviceData.getData();

        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();

        refreshOrderList();
        ActivityNavigator.printOrderItems(this, order.getOrderItems());

    }

    /**
     * When auto print is on and printers exist, every current item is marked status 1 and sent to
     * the kitchen. In every case, the items are then printed and the app returns home.
     */
    public void sendToKitchen() {
        if (helper.isAutoPrintOrder() && !printerSettings.isEmpty()) {
            for (OrderItem oi : getCurrentOrderItems()) {
                oi.setStatus(1);
            }
            ActivityNavigator.navigateToKitchen(this, order, getCurrentOrderItems(), 4, false);
        }
        ActivityNavigator.printOrderItems(this, getCurrentOrderItems());

        ActivityNavigator.navigateToHome(this);
    }

    /**
     * Only successful results are handled. Request 7 returns a changed order: this screen closes
     * and reopens the edit screen with it, keeping the ordered flag. Request 6 returns a new
     * customer, which is added to customers and passed to showCustomerDialog along with the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK) {
            if (requestCode == 7) {
                order = data.getExtras().getParcelable("bundleOrder");
                finish();
                ActivityNavigator.openOrderEdit(this, order, ordered);
            } else if (requestCode == 6) {
                Customer c = data.getExtras().getParcelable("bundleCustomer");
                customers.add(c);
                showCustomerDialog(customers, c);
            }
        }
    }

    /**
     * The base class handles its own buttons first, then the two buttons wired in initMenuButtons
     * are checked.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == personNumButton) {
            showPersonNumDialog();
        } else if (view == printReceiptButton) {
            printReceipt();
        }
    }


    /**
     * initActivity sets up the shared screen with the take-order layout; the button bar must exist
     * before refreshMenuView changes the visibility of its buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int layoutId = R.layout.activity_op_order_take;
        super.initActivity(savedInstanceState, layoutId);
        initMenuButtons();
        refreshMenuView();
    }
}
