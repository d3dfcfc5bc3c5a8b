/*
 * Runs the takeout order screen on top of BaseOrderActivity. onCreate sets up the shared layout,
 * may start loading customers for a takeout order, inflates the takeout menu bar and refreshes
 * customer info. The dine-in menu entry starts a chain: checkoutOrder asks the presenter for
 * tables, onTablesLoaded lets the user pick one and sends the order, and onOrderUpdated stores the
 * returned order, retitles the screen and prints its items.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.ItemPickerDialog;
import app.dialog2.TableListDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;


import f2.ActivityNavigator;
import f2.MenuItemClickListener;

import java.util.List;

public class OpOrderTakeoutActivity extends BaseOrderActivity {

    private void refreshAfterCreate() {
        updateCustomerInfo();
    }

    /**
     * Without the hasRight check for (1003, 4), the dine-in entry is removed, so checkoutOrder
     * cannot be reached from the menu.
     */
    private void hideDineInMenu(Menu menu) {
        if (!app.hasRight(1003, 4)){
            menu.removeItem(R.id.menuDineIn);
        }
    }

    private void inflateMenuLayout() {
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        // With attachToRoot set to true, the inflated views go straight into layoutMenu. initViews
        // must come after this so the menu buttons it sets up exist.
        LayoutInflater.from(this).inflate(R.layout.inc_menu_takeout_order, layoutMenu, true);
        initViews();
    }

    /**
     * An empty order only shows a toast. Otherwise the table list is requested, and the reply
     * arrives in onTablesLoaded.
     */
    private void checkoutOrder() {
        if (getOrderingItems().size() == 0) {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            presenter.loadTables();
        }
    }

    @Override
    protected void showMoreMenu(ImageButton imageButton) {

        PopupMenu popup = new PopupMenu(this, imageButton);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeoutActivity.this) {

            @Override
            protected void onItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == android.R.id.home) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else if (itemId == R.id.menuKeep) {
                    submitOrder();
                } else if (itemId == R.id.menuRetrieve) {
                    presenter.loadOrderHolds();
                } else if (itemId == R.id.menuClear) {
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (itemId == R.id.menuDineIn) {
                    checkoutOrder();
                } else if (itemId == R.id.menuCustomer) {
                    if (!allGiftsReturned()) {
                        Toast.makeText(OpOrderTakeoutActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    } else {
                        presenter.loadCustomers();
                    }
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_btn_takeout_order, popup.getMenu());
        hideDineInMenu(popup.getMenu());
        popup.show();
    }

    /**
     * The presenter's response handler deals with a status other than "1" (login again, server
     * errors), so only a loaded table list arrives here.
     */
    @Override
    public void onTablesLoaded(List<Table> tableList) {
        TableListDialog dialog = new TableListDialog(
                OpOrderTakeoutActivity.this, tableList, false);
        dialog.setTitle(R.string.selectTransferTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table data) {
                // Picking a table switches the order to type 0 on that table (onCreate treats 1 as
                // takeout). The order and the current item list are then sent through the
                // presenter.
                order.setTableId(data.getId());
                order.setOrderType(0);
                order.setTableName(data.getName());
                presenter.sendOrder(
                        order, getOrderingItems(), true);
            }
        });
        dialog.show();
    }

    @Override
    public void onOrderUpdated(ApiResponse<Order> map) {
        // The order returned by the server replaces the local one, so the title, the total and the
        // printed items all come from the returned data.
        order = map.getData();
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
        ActivityNavigator.printOrderItems(this, order.getOrderItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 6 with RESULT_OK is handled here. Unlike the retail screen, other results
        // are not passed on to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customers.add(customer);
            showCustomerDialog(customers, customer);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity must come first, because the order check below and inflateMenuLayout both
        // need the state and layout it sets up.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
        // Takeout orders with status 0 open the customer selection when the setting is on
        if (order.getOrderType() == 1
                && helper.isTakeOutRequireName() && order.getStatus() == 0) {
            presenter.loadCustomers();
        }
        // Inflating needs layoutMenu, which exists only after initActivity, and the menu buttons
        // are initialised once they are inflated.
        inflateMenuLayout();
        refreshAfterCreate();
    }
}
