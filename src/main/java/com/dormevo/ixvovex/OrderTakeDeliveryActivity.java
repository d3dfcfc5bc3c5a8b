/*
 * Drives the order screen for delivery orders on top of BaseOrderActivity. It inflates a delivery
 * bottom bar, binds a menu, print and submit button, and routes taps and popup-menu picks to
 * base-class dialogs and presenter calls. Button visibility and popup items are both filtered by
 * hideUnavailableMenuItems, which checks printer settings, order state and numbered item
 * permissions for the current order type. The inherited ordered flag picks between the
 * submitted-order and unsubmitted-order menus and buttons. Presenter callbacks replace the order
 * field, and a date-time picker checks the delivery arrival time and stores it before asking the
 * presenter to save it.
 */
package com.dormevo.ixvovex;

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

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.SublimePickerFragment;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DebouncedClickListener;

import app.dialog.ItemPickerDialog;

import app.util.TimeUtils;

import app.dialog2.TableListDialog;

import java.util.List;

/**
 * Activity for Take delivery order.
 *
 */
public class OrderTakeDeliveryActivity extends BaseOrderActivity {

    /**
     * Bound in initScreenViews; a tap on it goes through onClick to the person-count dialog, not
     * to the popup menu.
     */
    private ImageButton menuButton3;

    /**
     * Hidden when there is no enabled printer setting or the item permission fails; a tap prints
     * the receipt.
     */
    private Button printButton3;

    /**
     * Kept visible only for a submitted order under quick pay with the needed permission and
     * right; its debounced tap opens the order preview.
     */
    private Button submitButton;

    /**
     * Runs once at creation, after the buttons are bound. Passing null to hideUnavailableMenuItems
     * applies only its button checks, because every menu removal there needs a non-null menu. The
     * ordered flag then decides: a submitted order loses the clear button, and an unsubmitted one
     * loses submit, print and extra buttons whatever the permission checks said.
     */
    private void refreshButtons() {

        hideUnavailableMenuItems(null);

        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            printButton3.setVisibility(View.GONE);
            extraButton.setVisibility(View.GONE);
        }

        updateCustomerInfo();
    }

    /**
     * Shared by refreshButtons (null menu, buttons only) and showMoreMenu (the freshly inflated
     * popup). It only ever sets buttons to GONE and never makes one visible again, so a button
     * hidden here stays hidden.
     */
    private void hideUnavailableMenuItems(Menu output) {
        if (printerSetting == null || !printerSetting.isEnable()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 7)) {
            printButton3.setVisibility(View.GONE);
        }

        if ((printerSettings == null || printerSettings.isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 8))
                && output != null) {
            output.removeItem(R.id.menuCounterPrinter);
        }

        // The cancel item is removed when the order id is 0, when any payment is already recorded
        // on the order, or when the permission check fails.
        if ((order.getId() == 0 || !order.getOrderPayments().isEmpty()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 2)) && output != null) {
            output.removeItem(R.id.menuCancelOrder);
        }

        // The submit button survives only if all four hold: quick pay is on, the item permission
        // passes, the app right passes and the order is submitted. Any one failing hides it.
        if (!helper.isQuickPay()
                || !FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 12)
                || !app.hasRight(1001, 8192)
                || !ordered) {
            submitButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 18)
                && output != null) {
            output.removeItem(R.id.menuRefund);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 20)
                && output != null) {
            output.removeItem(R.id.menuPrintOrder);
        }

        // The person-count item goes if either this check or the one with code 21 below fails.
        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 0)
                && output != null) {
            output.removeItem(R.id.menuSetPersonNum);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 0)
                && output != null) {
            output.removeItem(R.id.menuEditDelivery);
            output.removeItem(R.id.menuPrintReceiptOnly);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 21)
                && output != null) {
            output.removeItem(R.id.menuSetPersonNum);
        }
        // With any non-null menu, the receipt-only item is removed regardless of the checks above.
        if (output != null) {
            output.removeItem(R.id.menuPrintReceiptOnly);
        }
    }

    /**
     * The bottom bar is inflated straight into viewHolder (attachToRoot true) before the lookups
     * below. The submit tap turns away an empty order with a message instead of opening a preview.
     * initViews runs last, after these fields are set.
     */
    private void initScreenViews() {

        LinearLayout viewHolder = (LinearLayout) findViewById(R.id.viewHolder);
        LayoutInflater.from(this).inflate(R.layout.op_bottom_delivery, viewHolder, true);

        menuButton3 = (ImageButton) findViewById(R.id.menuButton);
        menuButton3.setOnClickListener(this);

        printButton3 = (Button) findViewById(R.id.printButton);
        printButton3.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                if (getCurrentOrderItems().isEmpty()) {
                    showTitleMessage(R.string.emptyOrder);
                } else {
                    orderFragment.showOrderPreview(order);
                }
            }
        });

        initViews();
    }

    @Override
    protected void showMoreMenu(final ImageButton view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(getResources()) {
            @Override
            protected void onItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuCustomer) {
                    // Customer selection is refused with a toast while allGiftsReturned() is
                    // false.
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OrderTakeDeliveryActivity.this, R.string.errorGiftUseFull,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuRefund) {
                    showRefundDialog();
                } else if (id == R.id.menuClearOrder) {
                    // Drops the unsent lines, then refreshOrder redraws the list.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (id == R.id.menuCancelOrder) {
                    showCancelDialog();
                } else if (id == R.id.menuCounterPrinter) {
                    checkAndSubmit(false);
                } else if (id == R.id.menuEditDelivery) {
                    // The picker starts at the stored arrival date and time, joined by one space,
                    // when a time is set; otherwise it starts at the current date and time.
                    if (order.getDeliveryArriveTime() != null) {
                        launchDeliveryTimePicker(OrderTakeDeliveryActivity.this,
                                order.getDeliveryArriveDate() + " " +
                                        order.getDeliveryArriveTime());
                    } else {
                        launchDeliveryTimePicker(OrderTakeDeliveryActivity.this,
                                TimeUtils.currentDate() + " " + TimeUtils.currentTime());
                    }
                } else if (id == R.id.menuSetPersonNum) {
                    presenter.updateKdsOrderTime(order);
                }
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        if (ordered) {
            inflater.inflate(R.menu.op_order_done, menu);

            //if the order is pending change the text 'edit delivery' to 'edit pending'
            if (order.getOrderType() == 7) {
                menu.findItem(R.id.menuEditDelivery).setTitle(R.string.menuEditPending);
            }
        } else {
            inflater.inflate(R.menu.op_submit_order, menu);
        }

        hideUnavailableMenuItems(popup.getMenu());
        popup.show();
    }

    @Override
    public void onTablesLoaded(List<Table> tables) {
        showTableSelector(tables);
    }

    /**
     * A null list triggers a load through the presenter and returns without a dialog. An empty
     * list gives a toast. A picked table writes its id and name to the order, sets order type 0
     * and hands the table to orderFragment.
     */
    private void showTableSelector(List<Table> tables) {
        if (tables == null) {
            presenter.loadTables();
            return;
        }
        if (tables.isEmpty()) {
            Toast.makeText(this, R.string.tableNotExist, Toast.LENGTH_LONG).show();
            return;
        }
        TableListDialog dialog = new TableListDialog(this, tables, true);
        dialog.setTitle(R.string.selectTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table t) {
                order.setTableId(t.getId());
                order.setTableName(t.getName());
                order.setOrderType(0);

                orderFragment.setTable(t);
            }
        });
        dialog.show();
    }

    /**
     * A sent order is shown again as stored, its lines as sent ones, as the table order screen
     * shows it. A send that failed keeps the order and its unsent lines.
     */
    @Override
    public void onOrderSaved(ApiResponse<Order> response) {
        // Only the literal status "1" counts as success; any other value, null included, keeps the
        // current order and shows a generic error.
        if ("1".equals(response.getStatus())) {
            order = response.getData();
            refreshOrderTotal();
        } else {
            Toast.makeText(this, R.string.errorGeneric, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOrderDeleted(ApiResponse<Order> response) {
        // Unlike onOrderSaved there is no status check: the order is replaced by whatever data the
        // response carries, then customer info and the list are redrawn.
        order = response.getData();
        updateCustomerInfo();
        refreshOrderList();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; this adds only the two bar buttons.
        super.onClick(v);
        if (v == menuButton3) {
            showPersonNumDialog();
        } else if (v == printButton3) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because initScreenViews looks up viewHolder and the inflated
        // bottom bar. refreshButtons comes last because it needs the button fields.
        super.initActivity(savedInstanceState, R.layout.op_activity_ui2);
        initScreenViews();
        refreshButtons();
    }

    /**
     * The picked date and time are joined with one space and parsed with DateTimeHelper. A pick
     * strictly before now is rejected with a toast and leaves the order unchanged; a pick equal to
     * now passes because before() is strict. Only an accepted pick updates the order's date and
     * time and asks the presenter to save them.
     */
    private void pickDeliveryTime(final String initDateTime) {
        DateTimeHelper.showDateTimePicker(initDateTime, this, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                // Validate: delivery time must not be before now
                if (DateTimeHelper.parseDateTime(date + " " + time)
                        .before(DateTimeHelper.parseDateTime(TimeUtils.currentDate() + " " + TimeUtils.currentTime()))) {
                    Toast.makeText(OrderTakeDeliveryActivity.this, R.string.deliveryTimeInFuture, Toast.LENGTH_LONG).show();
                    return;
                }
                order.setDeliveryArriveDate(date);
                order.setDeliveryArriveTime(time);
                presenter.updateDeliveryTime(order);
            }
        });
    }

    /**
     * Launch the delivery time picker dialog.
     */
    static void launchDeliveryTimePicker(OrderTakeDeliveryActivity activity, String initDateTime) {
        // Static entry point that forwards to the private instance method on the given activity.
        activity.pickDeliveryTime(initDateTime);
    }
}
