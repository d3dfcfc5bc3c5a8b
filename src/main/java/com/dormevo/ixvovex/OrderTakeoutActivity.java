/*
 * Runs the takeout order screen on top of BaseOrderActivity. onCreate loads the base layout and
 * may load customers at once. It then inflates the takeout section into the order container before
 * setting up the shared views. Sending an order goes through the presenter in two ways: the Order
 * menu item sends it with flag false, and picking a table sends it with flag true after writing
 * the table onto the order. When the presenter reports an update, the order is replaced by the
 * returned data and the title, total and item list are refreshed. The popup menu handles five
 * actions, and the Order item is removed without right 1003/4.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FeatureUtil;


import app.dialog.ItemPickerDialog;
import app.dialog2.TableListDialog;

import java.util.List;

/**
 * Takeout order screen
 *
 */
public class OrderTakeoutActivity extends BaseOrderActivity {

    /**
     * Called after addTakeoutLayout, so the customer views exist when the info is filled in.
     */
    private void initTakeoutViews() {
        updateCustomerInfo();
    }

    /**
     * Only the Order item is gated; every other item stays.
     */
    private void removeUnauthorizedMenuItems(Menu menu) {
        if (!this.app.hasRight(1003, 4)) {
            menu.removeItem(R.id.menu_order);
        }
    }

    /**
     * attachToRoot is true, so the takeout views join the container directly. initViews runs
     * afterwards so that it can find views inside the inflated section.
     */
    private void addTakeoutLayout() {
        final LinearLayout containerLayout = (LinearLayout) findViewById(R.id.order_container_layout);
        LayoutInflater.from(this).inflate(R.layout.common_take_out_layout, containerLayout, true);
        initViews();
    }

    /**
     * An empty item list only shows a toast and makes no presenter call. Otherwise the order is
     * sent with flag false, unlike the table-pick path, which passes true.
     */
    private void sendOrder() {
        if (this.getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderItems, Toast.LENGTH_LONG).show();
        } else {
            this.presenter.sendOrder(order, getOrderingItems(), false);
        }
    }

    @Override
    public void onTablesLoaded(final List<Table> list) {
        TableListDialog sh = new TableListDialog(this, list, false);
        sh.setTitle(R.string.pickTable);
        sh.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table item) {
                // Table id, type 0 and name are set on the order before sendOrder is called, so
                // the presenter receives an order that already carries the chosen table.
                order.setTableId(item.getId());
                order.setOrderType(0);
                order.setTableName(item.getName());
                presenter.sendOrder(order, getOrderingItems(), true);
            }
        });
        sh.show();
    }

    /**
     * The order field is replaced first, because the title, total and item list that follow all
     * read the new order returned by the server.
     */
    @Override
    public void onOrderUpdated(ApiResponse<Order> response) {
        this.order = response.getData();
        Toast.makeText(this, R.string.msgSaveSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderTotal();
        FeatureUtil.showOrderItems(this, order.getOrderItems());
    }

    /**
     * No takeout-only buttons exist, so every click goes to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_order_take_out);
        // Customers are offered at once only when all three hold: type is 1, a take-out name is
        // required, and status is 0. This happens before the takeout layout is added.
        if (order.getOrderType() == 1 && this.helper.isTakeOutRequireName()) {
            if (this.order.getStatus() == 0) {
                this.presenter.loadCustomers();
            }
        }
        addTakeoutLayout();
        initTakeoutViews();

    }

    /**
     * Same pattern as the other order screens: attach listener, inflate, prune, show. Ids not
     * handled below fall through and do nothing.
     */
    @Override
    protected void showMoreMenu(ImageButton navigationButton) {
        PopupMenu popupMenu = new PopupMenu(this, navigationButton);

        DebouncedMenuItemListener realListener =
                new DebouncedMenuItemListener(getResources()) {
                    @Override
                    protected void onItemSelected(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.menu_save) {
                            submitOrder();
                            return;
                        }
                        if (id == R.id.menu_cancel_order) {
                            showCancelDialog();
                            return;
                        }
                        // Clears the item list in place, then refreshOrder redraws it as empty.
                        if (id == R.id.cancelButton) {
                            getOrderingItems().clear();
                            refreshOrder();
                            return;
                        }
                        if (id == R.id.menu_order) {
                            sendOrder();
                            return;
                        }
                        // Hold loads customers only when allGiftsReturned is true; otherwise a
                        // toast is shown and nothing else happens.
                        if (id == R.id.holdButton) {
                            if (allGiftsReturned()) {
                                presenter.loadCustomers();
                            } else {
                                Toast.makeText(OrderTakeoutActivity.this, R.string.item_gift_return_error, Toast.LENGTH_LONG)
                                        .show();
                            }
                            return;
                        }
                    }
                };
        popupMenu.setOnMenuItemClickListener(realListener);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.order_take_out, popupMenu.getMenu());
        removeUnauthorizedMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }


}
