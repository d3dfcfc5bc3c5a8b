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
import dialog.TableSelectDialog;
import app.pos.ui.ResultListener;
import install.ApkInstaller;
import print.AsyncTaskRunner;
import printer.PrinterStatusChecker;
import dialog.BaseDialog.ChoiceSelectionListener;
import app.pos.feature.BitFlags;
import app.pos.feature.SessionUtil;

import java.util.List;
import java.util.Map;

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
    private Button tableButton;
    private Button deliveryButton;
    private ImageButton searchButton;
    private ImageButton moreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, com.dormevo.ixvovex.R.layout.activity_fragment_take_order_quick_service);

    }



    @Override
    public boolean onMenuItemClick(MenuItem item) {
        logMenuClick(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                exitOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuKeep:
                keepOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuRetrieve:
                presenter.retrieveOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuDrawer:
                printReceipt();
                break;
            case com.dormevo.ixvovex.R.id.menuRefund:
                SessionUtil.openRefund(this, getString(com.dormevo.ixvovex.R.string.lbRefund));
                break;
            case com.dormevo.ixvovex.R.id.menuPurchase:
                Intent i1 = new Intent(this, PurchaseRetailActivity.class);
                startActivity(i1);
                break;
            case com.dormevo.ixvovex.R.id.menuClear:
                // Clearing the items alone does not update the screen, so the order view is
                // refreshed right after.
                getOrderItems().clear();
                refreshOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuSearch:
                showSearch(findViewById(com.dormevo.ixvovex.R.id.menuSearch));
                break;
            case com.dormevo.ixvovex.R.id.menuCustomer:
                // Customer selection is refused with a toast when canSelectCustomer reports it is
                // not allowed. The customer button applies the same guard.
                if (canSelectCustomer()) {
                    presenter.chooseCustomer();
                } else {
                    Toast.makeText(this, com.dormevo.ixvovex.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case com.dormevo.ixvovex.R.id.menuRedeem:
                presenter.redeem();
                break;
            case com.dormevo.ixvovex.R.id.menuDatabase:
                SessionUtil.openDatabase(this);
                break;
            case com.dormevo.ixvovex.R.id.menuSetting:
                openSettings();
                break;
            case com.dormevo.ixvovex.R.id.menuReport:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.feature.companyreport",
                        ReportListActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case com.dormevo.ixvovex.R.id.menuReportShift:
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
                SessionUtil.startFeatureActivity("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, this);
                break;
            case com.dormevo.ixvovex.R.id.menuLogout:
                exitOrder();
                break;
            case com.dormevo.ixvovex.R.id.menuReceipt:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.report.sales",
                        ReceiptListActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuEmail:
                ApkInstaller.launch(this);
                break;
            case com.dormevo.ixvovex.R.id.menuManageCustomer:
                SessionUtil.openCustomerManagement(this);
                break;
            case com.dormevo.ixvovex.R.id.menuExpense:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.report.expense",
                        ExpenseActivity.class,
                        this);
                break;
            case com.dormevo.ixvovex.R.id.menuPayInOut:
                SessionUtil.startFeatureActivity(
                        "com.dormevo.ixvovex.feature.payinout",
                        CashInOutActivity.class, this);
                break;
            case com.dormevo.ixvovex.R.id.menuMember:
                Intent i2 = new Intent(this, MemberMainActivity.class);
                startActivity(i2);
                break;
            case com.dormevo.ixvovex.R.id.menuGiftCard:
                Intent i3 = new Intent(this, GiftCardActivity.class);
                startActivity(i3);
                break;
            case com.dormevo.ixvovex.R.id.menuInventory:
                SessionUtil.startFeatureActivity("com.dormevo.ixvovex.inventory.analyze"
                        , InventorySimpleMainActivity.class, this);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The printer status check runs on the shared thread pool so the UI thread is not blocked.
     * With no receipt printer enabled, only a toast is shown.
     */
    private void printReceipt() {
        if (receiptPrinter.isEnable()) {
            AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(
                    new PrinterStatusChecker(this, receiptPrinter), this);
            asyncTaskRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, com.dormevo.ixvovex.R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method will show end of day's dialog to choose end of day.
     */
    private void showEndOfDayDialog() {
        ResultListener listener = new ResultListener();
        listener.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The popup is inflated fresh each time, so this runs on every open and reflects current
     * permissions, flags and order state. Removing an id that is absent from the menu does
     * nothing, so the checks can overlap.
     */
    private void configureMenu(Menu menu) {
        if (!permission.hasPermission(1016, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuDatabase);
        }

        if(BitFlags.isDisabled(1012)
                || !permission.hasPermission(1012, 4)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuRefund);
        }

        currentUser.getRole();
        menu.removeItem(com.dormevo.ixvovex.R.id.menuPurchase);
        menu.removeItem(com.dormevo.ixvovex.R.id.menuEmail);

        // Reports
        if (!permission.hasPermission(1013, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReport);
        }

        if (!pref.isShiftEnabled() || !permission.hasPermission(1013, 4)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuEndOfDay);
        }
        if (!permission.hasPermission(1014, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportPersonal);
        }

        if (!company.isTaxEnable() || !permission.hasPermission(1015, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportTax);
        }

        if (!pref.isShiftEnabled() || !permission.hasPermission(1014, 8)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReportShift);
        }

        if (!permission.hasPermission(1011, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuTimeClock);
        }

        if (!permission.hasPermission(1009, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuPayInOut);
        }


        if (!permission.hasPermission(1008, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuExpense);
        }
        if (!permission.hasPermission(1012, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuReceipt);
        }
        if (BitFlags.isDisabled(1022) || pref.getAppType() != 1) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuInventory);
        }
        if (permission.isRestricted(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuPayLater);
        }
        if (!permission.hasPermission(1010, 2)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuCustomer);
        }

        if(BitFlags.isDisabled(1027)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuMember);
        }

        if(BitFlags.isDisabled(1028)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuGiftCard);
        }

        menu.removeItem(com.dormevo.ixvovex.R.id.menuSettlement);
        menu.removeItem(com.dormevo.ixvovex.R.id.menuSettlementAll);
        if (!permission.hasPermission(1005, 1)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuDrawer);
        }
        if (!permission.hasPermission(1003, 64)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuStock);
        }

        // customer
        MenuItem customerItem = menu.findItem(com.dormevo.ixvovex.R.id.menuCustomer);
        if (customerItem != null) {
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                customerItem.setTitle(order.getCustomerName());
            } else {
                customerItem.setTitle(getString(com.dormevo.ixvovex.R.string.customer));
            }
        }

        // Redeem stays only when feature bit 16 is set and the order's customer has a member type
        // with rewards on. A missing customer or member type hides it. updateRedeemVisibility
        // applies the same rule to the button.
        if (!BitFlags.hasFlag(getFeatureFlags(), 16)) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
        } else {
            Customer customer = order.getCustomer();
            if(customer != null){
                MemberType memberType = customer.getMemberType();
                if(memberType == null || !memberType.getIsReward()){
                    menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
                }
            } else {
                menu.removeItem(com.dormevo.ixvovex.R.id.menuRedeem);
            }
        }

        // While a payment is in progress, the order cannot be kept or have its customer changed,
        // even if the checks above allowed those items.
        if (inPayment) {
            menu.removeItem(com.dormevo.ixvovex.R.id.menuKeep);
            menu.removeItem(com.dormevo.ixvovex.R.id.menuCustomer);
        }
    }

    @Override
    public void showTransferTableDialog(Map<String, Object> serviceData) {
        super.showTransferTableDialog(serviceData);
        // The table list is read from the "serviceData" key with an unchecked cast. Anything other
        // than a List of Table there fails here.
        List<Table> tables = (List<Table>) serviceData.get("serviceData");
        TableSelectDialog dialog = new TableSelectDialog(this, tables);
        dialog.setTitle(com.dormevo.ixvovex.R.string.selectTransferTable);
        dialog.setChoiceListener(new ChoiceSelectionListener() {
            @Override
            public void onChoiceSelected(Object o) {
                Table table = (Table) o;
                order.setTableId(table.getId());
                order.setOrderType(1);
                order.setTableName(table.getName());
                order.setPersonNum(1);
                tableButton.setText(table.getName());
            }
        });
        dialog.show();
    }

    private void openSettings() {
        SessionUtil.openSettings(this, 10);
    }

    private void sendToKitchen() {
        // An empty order is never sent; the user gets a message instead.
        if (getOrderItems().size() == 0) {
            showMessage(com.dormevo.ixvovex.R.string.msgSendNoRecord);
        } else {
            presenter.sendOrder();
        }
    }

    @Override
    public void updateCustomerView() {
        // With no customer name, the button falls back to the generic customer label, matching the
        // menu item title.
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(com.dormevo.ixvovex.R.string.customer));
        }
        Customer customer = order.getCustomer();
        updateRedeemVisibility(customer);
    }

    /**
     * The flag check runs last so it overrides a visible result from the customer check. The
     * button shows only when both the feature flag and a rewards member type are present.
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

        if (!BitFlags.hasFlag(getFeatureFlags(), 16)) {
            redeemButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is shared by the settings screen and the delivery screen, and any result
        // code triggers a restart. Finishing and relaunching the original intent with the current
        // order in "bundleOrder" rebuilds the screen with new settings while keeping the order.
        // NO_ANIMATION hides the swap.
        if (requestCode == 10) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", order);
            finish();
            startActivity(intent);
        }
        // Only a confirmed result from request 6 is read. The returned customer is appended to the
        // local list and becomes the current selection.
        if (resultCode == RESULT_OK && requestCode == 6) {
            Bundle bundle = data.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customerList.add(customer);
            setCustomers(customerList, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The checks below only act on buttons owned
        // by this screen.
        super.onClick(v);
        if (v == printButton) {
            printReceipt();
        } else if (v == keepButton) {
            keepOrder();
        } else if (v == retrieveButton) {
            presenter.retrieveOrder();
        } else if (v == clearButton) {
            getOrderItems().clear();
            refreshOrder();
        } else if (v == tableButton) {
            sendToKitchen();
        } else if (v == deliveryButton) {
            // The current order travels to the delivery screen in "bundleOrder". Request code 10
            // makes the return path restart this screen.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, DeliveryOrderActivity.class);
            startActivityForResult(intent, 10);
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == optionsButton) {
            showOptions();
        } else if (v == payButton) {
            pay();
        } else if (v == moreButton) {
            showMoreMenu(v);
        } else if (v == customerButton) {
            if (canSelectCustomer()) {
                presenter.chooseCustomer();
            } else {
                Toast.makeText(this, com.dormevo.ixvovex.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemButton) {
            presenter.redeem();
        }
    }

    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        // configureMenu must run after inflating and before show, or hidden items would briefly
        // appear.
        inflater.inflate(com.dormevo.ixvovex.R.menu.menu_btn_take_order_retail, popup.getMenu());
        configureMenu(popup.getMenu());
        popup.show();
    }

}
