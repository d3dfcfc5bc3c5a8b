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

import b2.TableSelectDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;

import d2.TakeoutOrderController;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;

import n1.ListDialog;

import java.util.List;
import java.util.Map;

public class OpOrderTakeoutActivity extends BaseOrderActivity {

    private void refreshAfterCreate() {
        updateView();
    }

    /**
     * The dine-in entry stays only with permission (1003, 4).
     */
    private void hideDineInMenu(Menu menu) {
        if (!PermissionManager.hasPermission(1003, 4)){
            menu.removeItem(R.id.menuDineIn);
        }
    }

    private void inflateMenuLayout() {
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater.from(this).inflate(R.layout.inc_menu_takeout_order, layoutMenu, true);
        initMenuButtons();
    }

    /**
     * An empty order only shows a toast. Otherwise the table list is requested, and the reply
     * arrives in onTransferTablesLoaded.
     */
    private void checkoutOrder() {
        if (getOrderItems().size() == 0) {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            controller.loadTransferTables();
        }
    }

    @Override
    protected void showPopupMenu(ImageButton imageButton) {

        PopupMenu popup = new PopupMenu(this, imageButton);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeoutActivity.this) {

            @Override
            protected void onItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == android.R.id.home) {
                    onBackPressed();
                } else if (itemId == R.id.menuKeep) {
                    keepOrder();
                } else if (itemId == R.id.menuRetrieve) {
                    controller.retrieveOrder();
                } else if (itemId == R.id.menuClear) {
                    getOrderItems().clear();
                    refreshOrderItems();
                } else if (itemId == R.id.menuDineIn) {
                    checkoutOrder();
                } else if (itemId == R.id.menuCustomer) {
                    if (!canChooseCustomer()) {
                        Toast.makeText(OpOrderTakeoutActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    } else {
                        controller.chooseCustomer();
                    }
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_btn_takeout_order, popup.getMenu());
        hideDineInMenu(popup.getMenu());
        popup.show();
    }

    @Override
    public void onTransferTablesLoaded(Map<String, Object> map) {
        // serviceStatus "1" opens table selection. "10" or "11" sends the user back to login. "9"
        // and any other value show different server errors.
        String serviceStatus = (String) map.get("serviceStatus");
        if ("1".equals(serviceStatus)) {
            List<Table> tableList = (List<Table>) map.get("serviceData");
            TableSelectDialog dialog = new TableSelectDialog(
                    OpOrderTakeoutActivity.this, tableList, false);
            dialog.setTitle(R.string.selectTransferTable);
            dialog.setOnItemSelectedListener(new ListDialog.OnItemSelected<Table>() {
                @Override
                public void onItemSelected(Table data) {
                    // The chosen table becomes the order's table, and the order type is set to 0
                    // before the order and its current items are transferred.
                    order.setTableId(data.getId());
                    order.setOrderType(0);
                    order.setTableName(data.getName());
                    ((TakeoutOrderController) controller).transferOrder(
                            order, getOrderItems(), true);
                }
            });
            dialog.show();
        } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
            ActivityNavigator.startLogin(this);
            Toast.makeText(this, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(this, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOrderTransferred(Map<String, Object> map) {
        // The order returned by the transfer replaces the local one. The title then shows its
        // table, and its items are printed.
        order = (Order) map.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        reloadOrder();
        ActivityNavigator.printOrderItems(this, order.getOrderItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only customer results (request 6, RESULT_OK) are handled here, and nothing is passed on
        // to the base activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customers.add(customer);
            updateCustomer(customers, customer);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.createContent(savedInstanceState, R.layout.activity_op_order_take);
        // Takeout orders with status 0 open the customer selection when the setting is on
        if (order.getOrderType() == 1
                && AppSettings.isTakeoutCustomerPrompt() && order.getStatus() == 0) {
            controller.chooseCustomer();
        }
        // Inflating needs layoutMenu, which exists only after createContent, and the menu buttons
        // are initialised once they are inflated.
        inflateMenuLayout();
        refreshAfterCreate();
    }
}
