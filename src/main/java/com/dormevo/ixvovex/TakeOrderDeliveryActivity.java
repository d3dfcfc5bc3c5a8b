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

import dialog.TablePickerDialog;
import dialog.BaseDialog;
import app.ui.helpers.DateUtils;

import app.pos.feature.BitFlags;
import app.pos.feature.ClickAction;
import app.pos.feature.SessionUtil;
import app.pos.feature.TimeRangeHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TakeOrderDeliveryActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initMenuViews must run before initMenuState, because the state step reads the button
        // fields that initMenuViews assigns.
        super.initContent(savedInstanceState, R.layout.activity_fragment_take_order);
        initMenuViews();
        initMenuState();
    }

    private void showDeliveryTimePicker(final String time) {

        TimeRangeHelper.showDatePicker(time, this, new SublimePickerFragment.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String date, String time) {
                // The pick is compared with the current date and time, built the same way. A time
                // equal to now is accepted, since before() is strict. Only an accepted pick is
                // stored and sent on.
                Date newDate = TimeRangeHelper.parseDateTime(date + ' ' + time);
                Date minDate = TimeRangeHelper.parseDateTime(DateUtils.getCurrentDate() + ' ' + DateUtils.getTime());
                if (newDate.before(minDate)) {
                    Toast.makeText(TakeOrderDeliveryActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                } else {
                    order.setDeliveryArriveDate(date);
                    order.setDeliveryArriveTime(time);
                    orderActions.updateDeliveryTime(order);
                }
            }
        });
    }

    private void initMenuState() {
        // With a null menu, only button visibility is adjusted; the popup items are pruned again
        // in showMoreMenu. Buttons are only ever hidden here, never shown again.
        removeUnavailableMenuItems(null);
        if (isOrdered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        refreshCustomerInfo();
    }

    /**
     * Inflating first and then removing items keeps one rule set for both menu layouts. Removing
     * an item id that the inflated menu lacks does nothing.
     */
    private void removeUnavailableMenuItems(Menu menu) {
        if (printerSetting == null || !printerSetting.isEnable() || !BitFlags.isEnabled(getUserFlags(),
                7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }
        if (printerSettings == null || printerSettings.isEmpty() || !BitFlags.isEnabled(getUserFlags(),
                8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }
        // Void is offered only for a saved order (id not 0) with no payments yet, and only when
        // user flag bit 2 is set.
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty() || !BitFlags.isEnabled(getUserFlags(),
                2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        // Quick pay needs the app setting, user flag bit 12, permission (1001, 8192) and an
        // already ordered order. If any one is missing, both the button and the item go.
        if (!appSettings.isQuickPay() || !BitFlags.isEnabled(getUserFlags(),
                12) || !permissionChecker.hasPermission(1001, 8192) || !isOrdered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }
        // This bit is tested on the order type, not on the user flags.
        if (!BitFlags.isEnabled(order.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }
        if (!BitFlags.isEnabled(getUserFlags(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }
        // KDS time survives only when user flag bits 0 and 21 are both set, because either check
        // alone removes it.
        if (!BitFlags.isEnabled(getUserFlags(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        if (!BitFlags.isEnabled(getUserFlags(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }
        if (!BitFlags.isEnabled(getUserFlags(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        // Dine-in is never left in this popup, whatever the flags.
        if (menu != null) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        if (isOrdered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, popup.getMenu());
            // For order type 7 the same item keeps its action but is labelled as pickup time.
            if (order.getOrderType() == 7) {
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

        payExactlyButton.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {

                List<OrderItem> orderItems = getSelectedItems();
                // An empty selection shows a message instead of paying.
                if (orderItems.size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderPresenter.payExactly(order);
                }
            }
        });
    }

    private void showTransferTableDialog(List<Table> tables) {
        // A null list means tables are not loaded yet. The load answers through onTablesLoaded,
        // which calls back here with the list.
        if (tables == null) {
            orderActions.loadTables();
            return;
        }
        if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
            return;
        }
        final TablePickerDialog dialog = new TablePickerDialog(this, tables, true);
        dialog.setTitle(R.string.selectTransferTable);
        dialog.j(new BaseDialog.ChoiceSelectionListener() {
            @Override
            public void onChoiceSelected(Object item) {
                //change table
                Table table = (Table) item;
                order.setTableId(table.getId());
                order.setTableName(table.getName());
                // The order type is reset to 0 on the local order before the presenter transfers
                // it.
                order.setOrderType(0);
                orderPresenter.transferTable(table);

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The returned order replaces the current one. This screen finishes and take-order is
        // restarted with it, so the new order gets a fresh screen state.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            order = bundle.getParcelable("bundleOrder");
            finish();
            SessionUtil.startTakeOrder(this, order, isOrdered);

        }

        // A customer created elsewhere is added to the list and selected at once.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customerList.add(customer);
            updateCustomers(customerList, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles shared views first; the branches below only cover this layout's
        // buttons.
        super.onClick(v);
        if (v == customerButton) {
            if (hasSelectedCustomer()) {
                orderActions.showCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemGiftButton) {
            orderActions.redeemGift();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == clearButton) {
            // Only the current, unsent items are cleared, then the view is redrawn.
            getCurrentItems().clear();
            refreshOrder();
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == moreButton) {
            showMoreMenu(v);
        } else if (v == backButton) {
            goBack();
        }
    }

    public void setSearchButtonVisible(boolean b) {
        if (b) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the menu row closes up the space.
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshCustomerInfo() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }

        Customer customer = order.getCustomer();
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

        // This flag check comes last, so it overrides the member-type result above.
        if (!BitFlags.isEnabled(getUserFlags(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar stays empty. Its item callbacks, such as home,
        // still go through onMenuItemClick.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onMenuItemClick(item);
        return true;
    }

    @Override
    public void onOrderUpdated(Map<String, Object> map) {
        order = (Order) map.get("serviceData");
        refreshCustomerInfo();
        refreshViews();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Shared handling runs for every item before the cases below. The method always reports
        // the click as consumed.
        handleMenuItem(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            case R.id.menuCustomer:
                if (hasSelectedCustomer()) {
                    orderActions.showCustomers();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuRedeem:
                orderActions.redeemGift();
                break;
            case R.id.menuChangeArrivedTime:
                // The stored arrive time is offered when present; otherwise the picker opens at
                // the current date and time.
                if (order.getDeliveryArriveTime() != null) {
                    showDeliveryTimePicker(order.getDeliveryArriveDate() + ' ' + order.getDeliveryArriveTime());
                } else {
                    showDeliveryTimePicker(DateUtils.getCurrentDate() + ' ' + DateUtils.getTime());
                }
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuPrintKitchen:
                printKitchen(false);
                break;
            case R.id.menuClear:
                getCurrentItems().clear();
                refreshOrder();
                break;
            case R.id.menuVoid:
                voidOrder();
                break;
            case R.id.menuPersonNum:
                showPersonNumDialog();
                break;
            case R.id.menuSearch:
                showSearch(findViewById(R.id.menuSearch));
                break;
            case R.id.menuFire:
                fire();
                break;
            case R.id.menuKdsTime:
                orderActions.updateKdsTime(order);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onTablesLoaded(Map<String, Object> ret) {
        showTransferTableDialog((List<Table>) ret.get("serviceData"));
    }

    @Override
    public void onOrderChangeSuccess(Map<String, Object> ret) {
        order = (Order) ret.get("serviceData");
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        refreshViews();
        SessionUtil.syncOrderItems(this, order.getOrderItems());
    }

    @Override
    public void submitOrderItems() {
        // Items are marked status 1 before printing and syncing, so the synced items carry that
        // status. Without print-on-submit or kitchen printers their status is left as it was.
        if (appSettings.isPrintOnSubmit()) {
            if (!printerSettings.isEmpty()) {
                for (OrderItem orderItem : getSelectedItems()) {
                    orderItem.setStatus(1);
                }
                //print
                SessionUtil.printOrderItems(this, order, getSelectedItems(), 4, false);
            }
        }
        SessionUtil.syncOrderItems(this, getSelectedItems());
        // The sync is issued before the order screen is finished.
        SessionUtil.finishOrder(this);
    }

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
