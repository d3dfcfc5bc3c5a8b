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

import b2.TableSelectDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import app.ui.helpers.DebouncedClickListener;
import f2.TimeHelper;

import n1.TableSelector;

import app.ui.helpers.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This Activity manages the creation and modification of taking a delivery order.
 */
public class OpOrderTakeDeliveryActivity extends BaseOrderActivity {

    private ImageButton personNumButton;

    private Button printReceiptButton;

    private Button payExactlyButton;

    /**
     * An arrival earlier than the current date and time is refused with a message. Otherwise it is
     * stored on the order and saved.
     */
    private void showArriveTimeDialog(String time) {
        TimeHelper.showTimePicker(time, this, (date, time1) -> {
            Date arrive = TimeHelper.parse(date + " " + time1);
            Date current = TimeHelper.parse(DateUtils.getDate() + " " + DateUtils.getTime());
            if (arrive.before(current)) {
                Toast.makeText(this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
            } else {
                currentOrder.setDeliveryArriveDate(date);
                currentOrder.setDeliveryArriveTime(time1);
                orderController.saveOrder(currentOrder);
            }
        });
    }

    /**
     * For an order not yet sent, the pay, receipt and table buttons are hidden. Once sent, the
     * send button is hidden instead.
     */
    private void refreshMenuView() {
        updateMenuItems(null);
        if (isOrdered) {
            sendButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            tableButton.setVisibility(View.GONE);
        }
        refreshView();
    }

    /**
     * With a null menu only the buttons are updated. With the popup menu, entries whose permission
     * or state check fails are also removed. removeItem on an id already gone does nothing, so
     * menuKdsTime can be removed by either check.
     */
    private void updateMenuItems(Menu menu) {
        if (null == printerSetting || !printerSetting.isEnable() ||
                !FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        if (printerSettings == null || printerSettings.isEmpty() ||
                !FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 8)) {
            if (null != menu) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }

        // Void is offered only for a saved order (id not 0) that has no payments.
        if (currentOrder.getId() == 0
                || !currentOrder.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 2)) {
            if (null != menu) {
                menu.removeItem(R.id.menuVoid);
            }
        }

        if (!appSettings.isDeliveryEnabled()
                || !FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 12)
                || !permissionManager.hasAccess(1001, 8192)
                || !isOrdered) {
            payExactlyButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(currentOrder.getOrderType(), 18)) {
            if (null != menu) {
                menu.removeItem(R.id.menuFire);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 20)) {
            if (null != menu) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 0)) {
            if (null != menu) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 0)) {
            if (null != menu) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }

        if (!FunctionPermissionUtil.checkItemPermission(getPermissionFlags(), 21)) {
            if (null != menu) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // menuDineIn is always removed from this menu.
        if (null != menu) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    private void initMenuButtons() {
        LinearLayout layout = findViewById(R.id.layoutMenu);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.inc_menu_take_order_delivery, layout, true);

        personNumButton = findViewById(R.id.menu_personNum);
        personNumButton.setOnClickListener(this);

        printReceiptButton = findViewById(R.id.menu_print_receipt);
        printReceiptButton.setOnClickListener(this);

        payExactlyButton = findViewById(R.id.menu_pay_exactly);
        payExactlyButton.setOnClickListener(new DebouncedClickListener(getResources()) {
            @Override
            protected void onDebouncedClick() {
                // Paying needs at least one checked item.
                if (getCheckedItems().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    paymentHandler.pay(currentOrder);
                }

            }
        });

        setupMenuItems();
    }

    /**
     * A null list triggers loading. The result comes back through onTableDataLoaded, which calls
     * this again with the loaded list. An empty list only shows a message.
     */
    private void showTransferTableDialog(final List<Table> tables) {
        if (tables == null) {
            orderController.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableSelectDialog tableSelectDialog = new TableSelectDialog(this, tables, true);
            tableSelectDialog.setTitle(R.string.selectTransferTable);
            tableSelectDialog.setOnTableSelectedListener(new TableSelector.Listener<Table>() {
                @Override
                public void onSelected(Table table) {
                    // The order takes the chosen table's id and name and order type 0 before the
                    // transfer runs.
                    currentOrder.setTableId(table.getId());
                    currentOrder.setTableName(table.getName());
                    currentOrder.setOrderType(0);
                    paymentHandler.transferTable(table);
                }
            });
            tableSelectDialog.show();
        }
    }

    @Override
    protected void showOrderMenu(ImageButton view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeDeliveryActivity.this) {
            @Override
            protected void handleMenuItem(MenuItem item) {
                int i = item.getItemId();
                if (i == android.R.id.home) {
                    goBack();
                } else if (i == R.id.menuCustomer) {
                    if (isCustomerSelected()) {
                        orderController.selectCustomer();
                    } else {
                        Toast.makeText(OpOrderTakeDeliveryActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (i == R.id.menuFire) {
                    fireOrder();
                } else if (i == R.id.menuClear) {
                    getAllItems().clear();
                    refreshItemList();
                } else if (i == R.id.menuVoid) {
                    voidOrder();
                } else if (i == R.id.menuPrintKitchen) {
                    printKitchen(false);
                } else if (i == R.id.menuChangeArrivedTime) {
                    // The picker opens at the stored arrival date and time, or at the current time
                    // when none is set.
                    if (null != currentOrder.getDeliveryArriveTime()) {
                        showArriveTimeDialog(currentOrder.getDeliveryArriveDate() + " " + currentOrder.getDeliveryArriveTime());
                    } else {
                        showArriveTimeDialog(DateUtils.getDate() + " " + DateUtils.getTime());
                    }
                } else if (i == R.id.menuKdsTime) {
                    orderController.showKdsTime(currentOrder);
                }


            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        // The menu is inflated by order state and then pruned by updateMenuItems. For order type 7
        // the time entry is titled as a pickup time.
        if (isOrdered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            if (currentOrder.getOrderType() == 7) {
                menu.findItem(R.id.menuChangeArrivedTime).setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }
        updateMenuItems(popup.getMenu());
        popup.show();
    }

    @Override
    public void onTableDataLoaded(Map<String, Object> serviceData) {
        showTransferTableDialog((List<Table>) serviceData.get("serviceData"));
    }

    @Override
    public void onOrderDataLoaded(Map<String, Object> serviceData) {
        currentOrder = (Order) serviceData.get("serviceData");
        refreshView();
        updateViews();
    }

    @Override
    public void onOrderChanged(Map<String, Object> serviceData) {
        currentOrder = (Order) serviceData.get("serviceData");

        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();

        updateViews();
        ActivityNavigator.printOrderItems(this, currentOrder.getOrderItems());

    }

    @Override
    public void sendToKitchen() {
        // Checked items get status 1 only when kitchen printing is on and printers exist. Item
        // printing and the return home happen in both cases.
        if (appSettings.isKitchenPrintEnabled() && !printerSettings.isEmpty()) {
            for (OrderItem oi : getCheckedItems()) {
                oi.setStatus(1);
            }
            ActivityNavigator.navigateToKitchen(this, currentOrder, getCheckedItems(), 4, false);
        }
        ActivityNavigator.printOrderItems(this, getCheckedItems());

        ActivityNavigator.navigateToHome(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK) {
            // Request 7 replaces the order, closes this screen and reopens the editor with it.
            // Request 6 appends the returned customer and selects it.
            if (requestCode == 7) {
                currentOrder = data.getExtras().getParcelable("bundleOrder");
                finish();
                ActivityNavigator.openOrderEdit(this, currentOrder, isOrdered);
            } else if (requestCode == 6) {
                Customer c = data.getExtras().getParcelable("bundleCustomer");
                customers.add(c);
                updateCustomerList(customers, c);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == personNumButton) {
            onPersonNumClick();
        } else if (view == printReceiptButton) {
            printReceipt();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set up before initMenuButtons inflates into layoutMenu.
        // refreshMenuView needs the buttons found there.
        int layoutId = R.layout.activity_op_order_take;
        super.setupActivity(savedInstanceState, layoutId);
        initMenuButtons();
        refreshMenuView();
    }
}
