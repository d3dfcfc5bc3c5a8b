/*
 * Runs the quick-service order-taking screen. A row of buttons and a popup "more" menu are wired
 * to order actions: keep, retrieve, clear, print, pay, send, delivery, customer and redeem. Some
 * actions run here and others go to the presenter and helpers inherited from
 * TakeOrderAbstractActivity. Each time the popup opens it is inflated again and pruned by
 * configureMenu, using user rights, function flags, settings and the current mOrder, before
 * onMenuItemClick handles the choice. onOrderReady refreshes the customer label and redeem button
 * from mOrder. Activity results with request code 10 restart the screen carrying mOrder, and
 * request code 6 adds a returned customer to customerList.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import app.dialog2.TableListDialog;
import app.dialog.ItemPickerDialog;
import helper.ApkInstaller;
import task.PrintTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import app.pos.feature.SessionUtil;

import java.util.List;
import java.util.Map;

/**
 * Implements PopupMenu.OnMenuItemClickListener so showMoreMenu can register the activity itself as
 * the popup's listener; the buttons reach onClick through setOnClickListener(this).
 */
public class TakeOrderQuickServiceActivity extends TakeOrderAbstractActivity
        implements PopupMenu.OnMenuItemClickListener {

    private Button printButton;
    private Button keepButton;
    private Button retrieveButton;
    private Button clearButton;
    private Button optionsButton;
    private Button payButton;
    private Button customerButton;
    private Button redeemButton;
    /**
     * Bound to menu_send_order: clicking it sends the order to the kitchen, and its text is
     * replaced by a table name after a transfer pick.
     */
    private Button tableButton;
    private Button deliveryButton;
    private ImageButton searchButton;
    private ImageButton moreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be installed by initActivity before the findViewById calls below;
        // otherwise the lookups return null and the setOnClickListener calls would throw.
        super.initActivity(savedInstanceState, com.dormevo.ixvovex.R.layout.activity_fragment_take_order_quick_service);
        printButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_print_receipt);
        keepButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_keep);
        retrieveButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_retrieve);
        clearButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_clear);
        optionsButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_quick_search);
        payButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_payment);
        customerButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_customer);
        redeemButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_redeemGift);
        tableButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_send_order);
        deliveryButton = (Button) findViewById(com.dormevo.ixvovex.R.id.menu_delivery);
        searchButton = (ImageButton) findViewById(com.dormevo.ixvovex.R.id.menu_search);
        moreButton = (ImageButton) findViewById(com.dormevo.ixvovex.R.id.menu_more);
        // All twelve buttons share this activity as their listener, and onClick tells them apart
        // by comparing references.
        printButton.setOnClickListener(this);
        keepButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        tableButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }



    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Logging runs before the switch, so every item is logged, including ids that fall to the
        // default branch.
        logMenuClick(item);
        switch (item.getItemId()) {
            // The home item and menuLogout both lead to handleBack.
            case android.R.id.home:
                handleBack();
                break;
            case com.dormevo.ixvovex.R.id.menuKeep:
                keepOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuRetrieve:
                presenter.retrieveOrder();
                break;
            // The menuDrawer item prints a receipt, the same path as the print button.
            case com.dormevo.ixvovex.R.id.menuDrawer:
                printReceipt();
                break;
            case com.dormevo.ixvovex.R.id.menuRefund:
                SessionUtil.openRefund(this, getString(com.dormevo.ixvovex.R.string.lbRefund));
                break;
            case com.dormevo.ixvovex.R.id.menuPurchase:
                Intent purchaseIntent = new Intent(this, PurchaseRetailActivity.class);
                startActivity(purchaseIntent);
                break;
            case com.dormevo.ixvovex.R.id.menuClear:
                // Empties the order's item list and then calls resetToMenu, the same sequence as
                // the clear button.
                getOrderItems().clear();
                resetToMenu();
                break;
            case com.dormevo.ixvovex.R.id.menuSearch:
                showSearch(findViewById(com.dormevo.ixvovex.R.id.menuSearch));
                break;
            case com.dormevo.ixvovex.R.id.menuCustomer:
                // A customer can be chosen only while allGiftsSettled returns true; otherwise a
                // long toast is shown and no selection starts.
                if (allGiftsSettled()) {
                    presenter.selectCustomer();
                } else {
                    Toast.makeText(this, com.dormevo.ixvovex.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case com.dormevo.ixvovex.R.id.menuRedeem:
                presenter.redeemGift();
                break;
            case com.dormevo.ixvovex.R.id.menuDatabase:
                SessionUtil.openDatabase(this);
                break;
            case com.dormevo.ixvovex.R.id.menuSetting:
                openSettings();
                break;
            case com.dormevo.ixvovex.R.id.menuReport:
                // Screens tied to a feature key go through SessionUtil.startFeatureActivity with
                // that key string and the target class, while the member and gift card screens
                // below are started directly with an Intent.
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.feature.companyreport",
                        ReportListActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case com.dormevo.ixvovex.R.id.menuReportShift:
                // The shift report passes 1 to showShiftReport, while the end-of-day item passes 0
                // through showEndOfDayDialog.
                presenter.showShiftReport(1);
                break;
            case com.dormevo.ixvovex.R.id.menuReportTax:
                SessionUtil.openTaxReport(this);
                break;
            case com.dormevo.ixvovex.R.id.menuTimeClock:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.report.timeclock",
                        WorkTimeActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuPayLater:
                SessionUtil.startFeatureActivity("com.dormevo.ixvovex.feature.paylater", PayLaterListActivity.class, this);
                break;
            case com.dormevo.ixvovex.R.id.menuLogout:
                handleBack();
                break;
            case com.dormevo.ixvovex.R.id.menuReceipt:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.report.sales",
                        ReceiptListActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuEmail:
                ApkInstaller.shareApp(this);
                break;
            case com.dormevo.ixvovex.R.id.menuManageCustomer:
                SessionUtil.openCustomerManagement(this);
                break;
            case com.dormevo.ixvovex.R.id.menuExpense:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.report.expense",
                        OpExpenseListActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuPayInOut:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.feature.payinout",
                        OpCashInOutActivity.class, this);
                break;
            case com.dormevo.ixvovex.R.id.menuMember:
                Intent memberIntent = new Intent(this, MemberMainActivity.class);
                startActivity(memberIntent);
                break;
            case com.dormevo.ixvovex.R.id.menuGiftCard:
                Intent giftCardIntent = new Intent(this, OpGiftCardListActivity.class);
                startActivity(giftCardIntent);
                break;
            case com.dormevo.ixvovex.R.id.menuInventory:
                SessionUtil.startFeatureActivity("com.dormevo.ixvovex.inventory.analyze"
                        , InventorySimpleMainActivity.class, this);
                break;
            default:
                break;
        }
        // Returns true for every id, including the default branch, so the click is always reported
        // as handled.
        return true;
    }

    public void printReceipt() {
        // Printing happens only when receiptPrinter reports it is enabled; otherwise a toast tells
        // the user there is no receipt printer.
        if (receiptPrinter.isEnable()) {
            PrintTask asyncTaskRunner = new PrintTask(
                    new PrinterSettingTask(this, receiptPrinter), this);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing on the default serial executor.
            asyncTaskRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, com.dormevo.ixvovex.R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method will show end of day's dialog to choose end of day.
     */
    private void showEndOfDayDialog() {
        presenter.showShiftReport(0);
    }

    /**
     * Prunes the freshly inflated popup in place. Menu.removeItem does nothing for an id that is
     * not present, so the checks can run in any order and may repeat ids. The customer title and
     * the isClosed removals depend on earlier steps, so they come last.
     */
    private void configureMenu(Menu menu) {
        if (!app.hasRight(1016, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuDatabase);
        }

        if(FunctionPermissionUtil.isFunctionAvailable(1012)
                || !app.hasRight(1012, 4)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuRefund);
        }

        currentUser.getRole();
        // Purchase and email are removed no matter what rights the user has.
        menu.removeItem(com.dormevo.ixvovex.R.id.menuPurchase);
        menu.removeItem(com.dormevo.ixvovex.R.id.menuEmail);

        // Reports
        if (!app.hasRight(1013, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReport);
        }

        // End of day needs both the end-of-day setting and right (1013, 4); the shift report below
        // uses the same setting with right (1014, 8).
        if (!settings.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuEndOfDay);
        }
        if (!app.hasRight(1014, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportPersonal);
        }

        // The tax report needs both tax enabled on the company and right (1015, 1).
        if (!company.isTaxEnable() || !app.hasRight(1015, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportTax);
        }

        if (!settings.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportShift);
        }

        if (!app.hasRight(1011, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuTimeClock);
        }

        if (!app.hasRight(1009, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuPayInOut);
        }


        if (!app.hasRight(1008, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuExpense);
        }
        if (!app.hasRight(1012, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReceipt);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1022) || settings.getInventoryManageModule() != 1) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuInventory);
        }
        if (app.hasFunctionId(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuPayLater);
        }
        if (!app.hasRight(1010, 2)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuCustomer);
        }

        if(FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuMember);
        }

        if(FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuGiftCard);
        }

        // Both settlement items are always removed from this popup.
        menu.removeItem(com.dormevo.ixvovex.R.id.menuSettlement);
        menu.removeItem(com.dormevo.ixvovex.R.id.menuSettlementAll);
        if (!app.hasRight(1005, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuDrawer);
        }
        if (!app.hasRight(1003, 64)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuStock);
        }

        // customer
        MenuItem customerItem = menu.findItem(com.dormevo.ixvovex.R.id.menuCustomer);
        // findItem returns null when the customer item was removed earlier by the (1010, 2) check,
        // which is why the title is only set inside this null guard.
        if (customerItem != null) {
            if (!TextUtils.isEmpty(mOrder.getCustomerName())) {
                customerItem.setTitle(mOrder.getCustomerName());
            } else {
                customerItem.setTitle(getString(com.dormevo.ixvovex.R.string.customer));
            }
        }

        // Redeem survives only if item permission 16 holds for the current order type and the
        // order's customer has a member type with the reward flag. For example, an order with no
        // customer always loses the item.
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
        } else {
            Customer customer = mOrder.getCustomer();
            if(customer != null){
                MemberType memberType = customer.getMemberType();
                if(memberType == null || !memberType.getIsReward()){
                    menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
                }
            } else {
                menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
            }
        }

        // Runs after the other checks, so for a closed order keep and customer are removed even
        // when rights allowed them.
        if (isClosed) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuKeep);
            menu.removeItem(com.dormevo.ixvovex.R.id.menuCustomer);
        }
    }

    @Override
    public void showTransferTableDialog(Map<String, Object> serviceData) {
        // The parent handler runs first; the table list is then read from the "serviceData" key of
        // the map through an unchecked cast to List<Table>.
        super.showTransferTableDialog(serviceData);
        List<Table> tables = (List<Table>) serviceData.get("serviceData");
        TableListDialog dialog = new TableListDialog(this, tables, false);
        dialog.setTitle(com.dormevo.ixvovex.R.string.selectTransferTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
                // A pick sets the order's table id, name and order type 1, resets the person count
                // to 1 and shows the table name on tableButton.
                mOrder.setTableId(table.getId());
                mOrder.setOrderType(1);
                mOrder.setTableName(table.getName());
                mOrder.setPersonNum(1);
                tableButton.setText(table.getName());
            }
        });
        dialog.show();
    }

    private void openSettings() {
        SessionUtil.openSettings(this, 10);
    }

    private void sendToKitchen() {
        // With no order items only a message is shown and the presenter is not asked to send.
        if (getOrderItems().size() == 0) {
            showMessage(com.dormevo.ixvovex.R.string.msgSendNoRecord);
        } else {
            presenter.sendOrder();
        }
    }

    @Override
    public void onOrderReady() {
        // Uses the same label rule as the customer title in configureMenu: the customer name when
        // non-empty, otherwise the default customer string.
        if (!TextUtils.isEmpty(mOrder.getCustomerName())) {
            customerButton.setText(mOrder.getCustomerName());
        } else {
            customerButton.setText(getString(com.dormevo.ixvovex.R.string.customer));
        }
        Customer customer = mOrder.getCustomer();
        updateRedeemVisibility(customer);
    }

    /**
     * The redeem button ends VISIBLE only when the customer is non-null, its member type is
     * non-null with the reward flag set, and item permission 16 passes. Because the permission
     * check runs last, a reward member still gets GONE when permission 16 fails.
     */
    private void updateRedeemVisibility(Customer customer) {
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if(memberType != null && memberType.getIsReward()){
                redeemButton.setVisibility(View.VISIBLE);
            } else {
                redeemButton.setVisibility(View.GONE);
            }
        } else {
            redeemButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            redeemButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 restarts the screen whatever the result code. It reuses the launching intent
        // with animation turned off, puts the current mOrder under "bundleOrder", and finishes
        // before starting it again.
        if (requestCode == 10) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", mOrder);
            finish();
            startActivity(intent);
        }
        // Request 6 is handled only on RESULT_OK, and it reads the "bundleCustomer" parcelable
        // from the result extras. The customer is appended to customerList and passed to
        // showCustomerSelect along with the list.
        if (resultCode == RESULT_OK && requestCode == 6) {
            Bundle bundle = data.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customerList.add(customer);
            showCustomerSelect(customerList, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's onClick runs first for every view, before the reference checks below.
        super.onClick(v);
        if (v == printButton) {
            printReceipt();
        } else if (v == keepButton) {
            keepOrder();
        } else if (v == retrieveButton) {
            presenter.retrieveOrder();
        } else if (v == clearButton) {
            getOrderItems().clear();
            resetToMenu();
        } else if (v == tableButton) {
            sendToKitchen();
        } else if (v == deliveryButton) {
            // The delivery screen receives mOrder under "bundleOrder" and is started with request
            // code 10, so its return restarts this activity with the current order.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", mOrder);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, OpDeliveryCustomerActivity.class);
            startActivityForResult(intent, 10);
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == optionsButton) {
            showSearch(v);
        } else if (v == payButton) {
            // Payment hands mOrder to ActivityUtils.openCheckout; nothing here checks whether the
            // order has items.
            ActivityUtils.openCheckout(this, mOrder);
        } else if (v == moreButton) {
            showMoreMenu(v);
        } else if (v == customerButton) {
            if (allGiftsSettled()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, com.dormevo.ixvovex.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemButton) {
            presenter.redeemGift();
        }
    }

    private void showMoreMenu(View v) {
        // A new popup is built on each open, so configureMenu always sees the current rights and
        // order state. It must prune the menu before show is called.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(com.dormevo.ixvovex.R.menu.menu_btn_take_order_retail, popup.getMenu());
        configureMenu(popup.getMenu());
        popup.show();
    }

}
