/*
 * Runs the retail order-taking screen. It builds a new Order or restores one passed in, and lets
 * the fragments add OrderItems through createOrderItem and addItem. calculateTotals then writes
 * tax, quantity, subtotal and amount back into that Order. The order and its item list are shared
 * state that the item and order-list fragments read through the getters and refresh methods.
 * Button clicks and a popup menu lead to checkout, hold, retrieve, clear, cash drawer and other
 * screens, with a manager PIN dialog in front of actions whose permission asks for it. Hold
 * storage goes through HoldManager, background work runs on the thread pool, and the screen
 * restarts itself to reload after settings return or held orders are found.
 */
package com.dormevo.retailpos;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dormevo.ixvovex.util.FeatureUtil;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.CustomerActivity;
import com.dormevo.ixvovex.DatabaseActivity;
import com.dormevo.ixvovex.OpExpenseListActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.POSTransactionActivity;
import com.dormevo.ixvovex.PurchaseActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.ReportListActivity;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.TimeClockActivity;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PriceSchedule;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.ixvovex.dialog.ManagerPinDialog;
import com.dormevo.ixvovex.dialog.SaveConfirmDialog;
import com.dormevo.ixvovex.helper.ItemHelper;
import com.dormevo.ixvovex.helper.OrderHelper;
import app.dao.DatabaseManager;
import app.order.util.MoneyMath;
import app.print.ReceiptPrinter;
import app.util.TimeUtils;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.SetupHelper;
import common.TimeUtil;
import com.dormevo.printer.PrinterException;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.retailpos.bean.OrderItemHold;
import com.dormevo.retailpos.fragment.ItemFragment;
import com.dormevo.retailpos.fragment.OrderListFragment;
import com.dormevo.retailpos.manager.HoldManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view handed to HoldManager by createPresenter. permissionMap, company,
 * currentUser, presenter, decimalPlace and currency are not declared here, so they come from the
 * superclass.
 */
public class TakeOrderActivity extends POSTransactionActivity<TakeOrderActivity, HoldManager> implements PopupMenu.OnMenuItemClickListener,
        View.OnClickListener {

    public int selectedIndex = -1;
    private Button payButton;
    private Button backButton;
    private Button drawerButton;
    private Button holdButton;
    private Button retrieveButton;
    private Button moreButton;
    private Button clearButton;
    /**
     * The order being built. Every calculateTotals call overwrites its totals, and checkout
     * receives this same object.
     */
    Order order;
    /**
     * clearOrder and setOrderItems swap in a different list rather than emptying this one, so
     * fragments have to fetch it again through getOrderItems after either call.
     */
    private List<OrderItem> orderItems;
    /**
     * Together with the three tax amounts, recomputed from zero on each calculateTotals. The
     * payment click copies the tax amounts into the order before checkout.
     */
    private double total;
    double tax1Amt;
    double tax2Amt;
    double tax3Amt;
    /**
     * When true, item prices already contain tax, so calculateTotals extracts tax for display but
     * adds none to the total.
     */
    private boolean itemPriceIncludeTax;
    private double tax1Rate;
    private double tax2Rate;
    private double tax3Rate;
    private String orderDate;
    private String orderTime;
    /**
     * Weekday captured once in onCreate, as are orderDate and orderTime. All three feed every
     * price schedule lookup and do not change while the screen stays open.
     */
    private int scheduleType;
    public boolean discountAfterTax;
    private View leftFragmentView;
    /**
     * True only when the layout has a visible left fragment container. It decides which buttons
     * are wired and whether the item fragment sits beside the order list or replaces it.
     */
    private boolean isTwoPane;
    private FragmentManager fragmentManager;

    private OrderListFragment orderListFragment;
    private ItemFragment itemFragment;

    /**
     * Filled from permissionMap in onCreate. Every later isShow or isManagerPermission call needs
     * the key to have been present in that map.
     */
    private RolePermission orderPermission;
    private RolePermission payPermission;
    private RolePermission paymentPermission;
    private RolePermission reportPermission;
    private RolePermission cashPermission;
    private RolePermission customerPermission;
    private RolePermission receiptPermission;
    private RolePermission timeClockPermission;

    /**
     * Default printer from the application. openDrawer goes ahead only when this setting is
     * enabled.
     */
    POSPrinterSetting receiptPrinterSetting;
    ReceiptPrinter printerHelper;

    /**
     * The same object as the inherited presenter created by createPresenter, kept under its own
     * name for the fragments and callbacks.
     */
    HoldManager holdManager;
    private OrderHelper orderHelper;
    private ItemHelper itemHelper;
    private Bundle intentExtras;

    private OrderItem currentItem;

    @Override
    protected HoldManager createPresenter() {
        // The returned object becomes the inherited presenter, which onCreate later copies into
        // holdManager.
        return new HoldManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retail_take_order);
        SetupHelper posSetup = new SetupHelper(this);
        posSetup.configure();
        // The numbers are keys into the inherited permission map and are used as given.
        orderPermission = permissionMap.get(200);
        payPermission = permissionMap.get(201);
        paymentPermission = permissionMap.get(90);
        reportPermission = permissionMap.get(300);
        cashPermission = permissionMap.get(103);
        customerPermission = permissionMap.get(104);
        receiptPermission = permissionMap.get(203);
        timeClockPermission = permissionMap.get(301);
        receiptPrinterSetting = ((POSApp) getApplicationContext()).getDefaultPrinterSetting();
        printerHelper = new ReceiptPrinter(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Taken once here so that every item added during this visit is priced against the
        // schedule that was active when the screen opened.
        orderDate = TimeUtil.getCurrentDate();
        orderTime = TimeUtil.getCurrentTime();
        scheduleType = TimeUtils.getCurrentDayOfWeek();
        intentExtras = getIntent().getExtras();
        // An existing order is used when one was passed in the extras under "bundleOrder". This
        // is also the path taken after the settings screen restarts the activity.
        if (intentExtras != null && intentExtras.getParcelable("bundleOrder") != null) {
            order = intentExtras.getParcelable("bundleOrder");
            orderItems = order.getOrderItems();
        } else {
            //new order
            order = new Order();
            // Retail orders are quick-service orders (type 8), which the payment screen stores as
            // new orders.
            order.setOrderType(8);
            order.setReceiptPrinterId(11);
            // Joins the date and time strings with one space.
            order.setOrderTime(orderDate + " " + orderTime);
            order.setWaiterName(currentUser.getAccount());
            orderItems = new ArrayList<OrderItem>();
            currentItem = new OrderItem();
        }
        // Tax settings are read from company once and cached. calculateTotals uses only these
        // cached values.
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        discountAfterTax = company.isDiscountAfterTax();
        tax1Rate = company.getTax1();
        tax2Rate = company.getTax2();
        tax3Rate = company.getTax3();
        holdManager = presenter;
        orderHelper = new OrderHelper(this);
        itemHelper = new ItemHelper(this);
        leftFragmentView = findViewById(R.id.leftFragment);
        // A layout without the left container, or with it hidden, gives single-pane mode.
        isTwoPane = leftFragmentView != null && leftFragmentView.getVisibility() == View.VISIBLE;
        payButton = (Button) findViewById(R.id.menu_payment);
        holdButton = (Button) findViewById(R.id.menu_hold);
        retrieveButton = (Button) findViewById(R.id.menu_retrieve);
        moreButton = (Button) findViewById(R.id.menu_more);
        payButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        // Drawer and clear buttons are wired only in two-pane mode, and back only in single-pane
        // mode. As a result, onClick only receives the ids that were set up here.
        if (isTwoPane) {
            drawerButton = (Button) findViewById(R.id.menu_drawer);
            drawerButton.setOnClickListener(this);
            clearButton = (Button) findViewById(R.id.menu_clear);
            clearButton.setOnClickListener(this);
        } else {
            backButton = (Button) findViewById(R.id.menu_back);
            backButton.setOnClickListener(this);
            // Single-pane mode hides the more button and the item view until showItemFragment
            // makes the item view visible.
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.btn_item).setVisibility(View.GONE);
        }

        // Hiding pay only removes the button. The click still checks the same permission for a
        // manager PIN.
        if (!paymentPermission.isShow()) {
            payButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.VISIBLE);
        }
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        orderListFragment = new OrderListFragment();
        // The order list always fills the right pane. In two-pane mode the item list fills the
        // left pane. Otherwise the transaction is added to the back stack.
        transaction.replace(R.id.rightFragment, orderListFragment);
        if (isTwoPane) {
            itemFragment = new ItemFragment();
            transaction.replace(R.id.leftFragment, itemFragment);
        } else {
            transaction.addToBackStack(null);
        }
        transaction.commit();

    }

    /**
     * Show item fragment.
     */
    public final void showItemFragment() {
        // Totals are recomputed before the item fragment is created, so it starts from current
        // order values. The fragment replaces the order list in the right pane and goes on the
        // back stack, which the back button pops.
        calculateTotals(orderItems);
        fragmentManager = getFragmentManager();
        itemFragment = new ItemFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rightFragment, itemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        findViewById(R.id.btn_item).setVisibility(View.VISIBLE);
    }

    /**
     * Refresh Item Fragment.
     */
    public final void refreshItemFragment() {
        // Does nothing until an item fragment exists. In single-pane mode that means
        // showItemFragment must have run first.
        if (itemFragment != null) {
            calculateTotals(orderItems);
            itemFragment.updateOrderItems(orderItems);
        }
    }

    /**
     * Add item to order items for list.
     *
     * @param orderItem order item
     */
    public final void addItem(OrderItem orderItem) {
        // indexOf relies on OrderItem.equals, so an equal item already listed has its quantity
        // raised instead of getting a second row. For example, adding a quantity of 2 to a listed
        // row of 3 leaves one row of 5. Totals are not recomputed here.
        int index = orderItems.indexOf(orderItem);
        if (index >= 0) {
            OrderItem newOrderItem = orderItems.get(index);
            newOrderItem.setQty(orderItem.getQty() + newOrderItem.getQty());
        } else {
            orderItems.add(orderItem);
        }
    }

    public final OrderItem createOrderItem(Item item, String categoryName) {
        // Copies the item's ids, name, tax ids, printers and warning fields into a new OrderItem,
        // then applies whatever price schedule is active now. Quantity is not set here.
        OrderItem orderItem = new OrderItem();
        orderItem.setItemId(item.getId());
        orderItem.setTax1Id(item.getTax1Id());
        orderItem.setTax2Id(item.getTax2Id());
        orderItem.setTax3Id(item.getTax3Id());
        orderItem.setItemName(item.getName());
        orderItem.setCategoryName(categoryName);
        orderItem.setStartTime(TimeUtil.getCurrentDateTime());
        orderItem.setPrinterIds(item.getPrinterIds());
        orderItem.setWarn(item.isWarn());
        orderItem.setWarnQty(item.getWarnQty());
        // A null schedule keeps the list price, with no discount name or amount.
        PriceSchedule currentSchedule = holdManager.getPriceSchedule(item.getId(),
                orderDate, orderTime, scheduleType);
        double itemPrice = item.getPrice();
        if (currentSchedule != null) {
            orderItem.setDiscountName(currentSchedule.getName());
            double amtRate = currentSchedule.getAmtRate();
            // Type 0 subtracts amtRate. A price of 10 with amtRate 2 gives 8 and a discount of 2.
            if (currentSchedule.getType() == 0) {
                // discount
                itemPrice = itemPrice - amtRate;
                orderItem.setDiscountAmt(amtRate);
            } else if (currentSchedule.getType() == 2) {
                // fixed
                orderItem.setDiscountAmt(itemPrice - amtRate);
                itemPrice = amtRate;
            } else {
                // percent
                double discountMoney = MoneyMath.percentAmount(itemPrice, amtRate);
                itemPrice = itemPrice - discountMoney;
                orderItem.setDiscountAmt(discountMoney);
            }
        }
        orderItem.setPrice(itemPrice);
        return orderItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_payment:
                // Checkout needs at least one item. An empty list only shows a toast.
                if (orderItems.size() != 0) {
                    // Only split type 0 leads to checkout. Any other split type makes the click do
                    // nothing.
                    if (order.getSplitType() == 0) {
                        if(!paymentPermission.isManagerPermission()) {
                            // Copies the tax amounts from the last calculateTotals, then finishes
                            // this screen once checkout is opened.
                            order.setTax1Amt(tax1Amt);
                            order.setTax2Amt(tax2Amt);
                            order.setTax3Amt(tax3Amt);
                            ActivityUtils.openCheckout(this, order);
                            finish();
                        } else {
                            // When the permission needs a manager, the same steps run only after
                            // the dialog reports a valid PIN.
                            ManagerPinDialog dialog = new ManagerPinDialog(this);
                            dialog.setOnPinValidListener(new ManagerPinDialog.OnPinValidListener() {
                                @Override
                                public void onPinValid() {
                                    order.setTax1Amt(tax1Amt);
                                    order.setTax2Amt(tax2Amt);
                                    order.setTax3Amt(tax3Amt);
                                    ActivityUtils.openCheckout(TakeOrderActivity.this, order);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }

                } else {
                    Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menu_back:
                // Pops the item fragment off the back stack and hides the item view again.
                fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                findViewById(R.id.btn_item).setVisibility(View.GONE);
                break;
            case R.id.menu_hold:
                // Saves the order to hold storage, then clears with clearRight true so totals and
                // any item fragment reset even in single-pane mode. The clear also runs when
                // holdOrder found no items and only showed a toast.
                holdOrder();
                clearOrder(true);
                break;
            case R.id.menu_retrieve:
                // Reads held orders on the thread pool. CallBack restarts the screen only when
                // some exist.
                new BackgroundTask(new CallBack(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            case R.id.menu_clear:
                clearOrder(false);
                break;
            case R.id.menu_more:
                // The popup opens only in two-pane mode, the only mode where the button stays
                // visible.
                if(isTwoPane) {
                    showMorePopup(v);
                }
                break;
            case R.id.menu_drawer:
                openDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * Reset Order.
     *
     * @param clearRight clearRight
     */
    private void clearOrder(boolean clearRight) {
        // A new empty list replaces the old one. Totals and the item fragment reset in two-pane
        // mode or when clearRight is true. The order list is refreshed in every case.
        orderItems = new ArrayList<OrderItem>();
        if (isTwoPane || clearRight) {
            calculateTotals(orderItems);
            if (itemFragment != null) {
                itemFragment.updateOrderItems(orderItems);
            }
        }
        orderListFragment.refresh();
    }

    /**
     * Show more popup
     *
     * @param anchor view
     */
    public final void showMorePopup(View anchor) {
        // Inflates the full menu, then removes entries ruled out by the installed modules, the
        // user's role and the permissions before showing it.
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.retail_take_order, popup.getMenu());

        // Hidden all item according to feature control
        Menu topMenu = popup.getMenu();
        if ( FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.full", this, null)) {
            topMenu.removeItem(R.id.menu_purchase);
        }
        // Roles above 1 lose settings, database and purchase. Removing an entry that is already
        // gone has no effect, so both checks can remove purchase.
        if (currentUser.getRole() > 1) {
            topMenu.removeItem(R.id.menu_setting);
            topMenu.removeItem(R.id.menu_database);
            topMenu.removeItem(R.id.menu_purchase);
        }
        if (!receiptPermission.isShow()) {
            topMenu.removeItem(R.id.menu_receipt);
        }
        if (!reportPermission.isShow()) {
            topMenu.removeItem(R.id.menu_report);
        }
        if (!timeClockPermission.isShow()) {
            topMenu.removeItem(R.id.menu_time_clock);
        }
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every id, so each click counts as handled.
        switch (item.getItemId()) {
            case R.id.menu_clear:
                clearOrder(false);
                break;
            case R.id.menu_drawer:
                openDrawer();
                break;
            case R.id.menu_expense:
                // Without the expense or full module, this entry opens the purchase screen
                // instead.
                if (FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.report.expense", this, null)
                        || FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.full", this, null)) {
                    startActivity(new Intent(TakeOrderActivity.this, OpExpenseListActivity.class));
                } else {
                    startActivity(new Intent(TakeOrderActivity.this, PurchaseActivity.class));
                }
                break;
            case R.id.menu_cash:
                // Cash in and out needs the sales or full module. A manager PIN is asked only when
                // the module is present and the permission calls for it. Without the module, the
                // purchase screen opens.
                if (FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.report.sales", this, null)
                        || FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.full", this, null)) {
                    if (cashPermission.isManagerPermission()) {
                        ManagerPinDialog dialog = new ManagerPinDialog(this);
                        dialog.setOnPinValidListener(new ManagerPinDialog.OnPinValidListener() {
                            @Override
                            public void onPinValid() {
                                startActivity(new Intent(TakeOrderActivity.this,
                                        OpCashInOutActivity.class));
                            }
                        });
                        dialog.show();
                    } else {
                        startActivity(new Intent(TakeOrderActivity.this, OpCashInOutActivity.class));
                    }
                } else {
                    startActivity(new Intent(TakeOrderActivity.this, PurchaseActivity.class));
                }
                break;
            case R.id.menu_custom:
                Intent intentCustomer = new Intent();
                intentCustomer.setClass(TakeOrderActivity.this, CustomerActivity.class);
                Bundle bundleCus = new Bundle();
                bundleCus.putString("bundleCustomer", "contextTable");
                intentCustomer.putExtras(bundleCus);
                startActivity(intentCustomer);
                break;
            case R.id.menu_receipt:
                // Receipts follow the same module and PIN pattern as cash in and out.
                if (FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.report.sales", this, null)
                        || FeatureUtil.isModuleInstalled("com.dormevo.ixvovex.full", this, null)) {
                    if (!receiptPermission.isManagerPermission()) {
                        startActivity(new Intent(TakeOrderActivity.this, ReceiptListActivity.class));
                    } else {
                        ManagerPinDialog dialog = new ManagerPinDialog(this);
                        dialog.setOnPinValidListener(new ManagerPinDialog.OnPinValidListener() {
                            @Override
                            public void onPinValid() {
                                startActivity(new Intent(TakeOrderActivity.this, ReceiptListActivity.class));
                            }
                        });
                        dialog.show();
                    }
                } else {
                    startActivity(new Intent(TakeOrderActivity.this, PurchaseActivity.class));
                }
                break;
            case R.id.menu_report:
                // Reports and the time clock check only their permission's manager flag, with no
                // module check.
                if (!reportPermission.isManagerPermission()) {
                    Intent intent = new Intent();
                    intent.setClass(TakeOrderActivity.this, ReportListActivity.class);
                    startActivity(intent);
                } else {
                    ManagerPinDialog dialog = new ManagerPinDialog(this);
                    dialog.setOnPinValidListener(new ManagerPinDialog.OnPinValidListener() {
                        @Override
                        public void onPinValid() {
                            Intent intent = new Intent();
                            intent.setClass(TakeOrderActivity.this, ReportListActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.menu_time_clock:
                if (!timeClockPermission.isManagerPermission()) {
                    startActivity(new Intent(TakeOrderActivity.this, TimeClockActivity.class));
                } else {
                    ManagerPinDialog dialog = new ManagerPinDialog(this);
                    dialog.setOnPinValidListener(new ManagerPinDialog.OnPinValidListener() {
                        @Override
                        public void onPinValid() {
                            startActivity(new Intent(TakeOrderActivity.this, TimeClockActivity.class));
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.menu_setting:
                Intent intentBack = new Intent();
                intentBack.setClass(TakeOrderActivity.this, SettingActivity.class);
                // onActivityResult matches request code 10 and restarts this screen with the
                // current order.
                startActivityForResult(intentBack, 10);
                break;
            case R.id.menu_database:
                Intent intentProduct = new Intent();
                intentProduct.setClass(TakeOrderActivity.this, DatabaseActivity.class);
                startActivity(intentProduct);
                break;
            case R.id.menu_purchase:
                startActivity(new Intent(TakeOrderActivity.this, PurchaseActivity.class));
                break;
            default:
                break;
        }
        return true;
    }

    private void openDrawer() {
        // The drawer is driven through the receipt printer, so a disabled printer only shows a
        // toast. The printer work runs through printCallback on the thread pool, after a manager
        // PIN if the cash permission asks for one.
        if (receiptPrinterSetting.isEnable()) {
            if (!cashPermission.isManagerPermission()) {
                new BackgroundTask(printCallback, this).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR, null);
            } else {
                ManagerPinDialog dialog = new ManagerPinDialog(this);
                dialog.setOnPinValidListener(new ManagerPinDialog. OnPinValidListener() {
                    @Override
                    public void onPinValid() {
                        new BackgroundTask(printCallback, TakeOrderActivity.this).executeOnExecutor
                                (AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });
                dialog.show();
            }
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Display the selected item on fragment.
     *
     * @param orderItem item
     */
    public final void displayItem(OrderItem orderItem) {
        // Hands the chosen item to the order list fragment to show.
        orderListFragment.showItem(orderItem);
    }

    /**
     * Update Order Item list.
     */
    public final void refreshOrderList() {
        // Only two-pane mode refreshes the order list from here.
        if (isTwoPane) {
            orderListFragment.refresh();
        }
    }

    /**
     * Calculate the total values of items in list.
     *
     * @param orderItems list
     */
    public final void calculateTotals(List<OrderItem> orderItems) {
        // Totals reset to zero first. Items with status 1 are skipped, so they add nothing to
        // subtotal, quantity or tax. A null list leaves every total at zero, and those zeros are
        // still written into the order.
        tax1Amt = 0;
        tax2Amt = 0;
        tax3Amt = 0;
        double subTotal = 0;
        int totalQty = 0;

        if (orderItems != null) {
            for (OrderItem orderItem : orderItems) {
                if (orderItem.getStatus() != 1) {
                    // The line price is unit price times quantity. Modifiers of type 1 add their
                    // price times quantity, and any other type subtracts it. For example, 2 at
                    // 5.00 with a type 1 modifier of 1 at 0.50 gives 10.50.
                    double itemPrice = orderItem.getPrice() * orderItem.getQty();
                    List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
                    for (OrderModifier modifier : orderModifiers) {
                        double modifierPrice = modifier.getPrice() * modifier.getQty();
                        if (modifier.getType() == 1) {
                            itemPrice = itemPrice + modifierPrice;
                        } else {
                            itemPrice = itemPrice - modifierPrice;
                        }
                    }
                    subTotal = subTotal + itemPrice;
                    // Each tax applies only when the matching tax id holds its own number, 1, 2 or
                    // 3. extractTax works out the share of the line price from the cached rate and
                    // the included-tax flag.
                    if (orderItem.getTax1Id() == 1) {
                        tax1Amt = tax1Amt + MoneyMath.extractTax(itemPrice,
                                tax1Rate, itemPriceIncludeTax);
                    }
                    if (orderItem.getTax2Id() == 2) {
                        tax2Amt = tax2Amt + MoneyMath.extractTax(itemPrice,
                                tax2Rate, itemPriceIncludeTax);
                    }
                    if (orderItem.getTax3Id() == 3) {
                        tax3Amt = tax3Amt + MoneyMath.extractTax(itemPrice,
                                tax3Rate, itemPriceIncludeTax);
                        order.setTax3Amt(tax3Amt);
                        order.setTax3Name(company.getTax3Name());
                    }
                    // The int cast happens after each addition, so fractional quantities are cut
                    // off as they add up. Quantities of 1.5 then 2.5 give 1 and then 3.
                    totalQty = (int) (totalQty + orderItem.getQty());
                }
            }
        }

        order.setTax1Amt(tax1Amt);
        order.setTax1Name(company.getTax1Name());
        order.setTax2Amt(tax2Amt);
        order.setTax2Name(company.getTax2Name());
        order.setTax3Amt(tax3Amt);
        order.setTax3Name(company.getTax3Name());
        order.setQty(totalQty);
        order.setSubTotal(subTotal);

        // The amount comes from MoneyMath.sumSubtractRounded, given the subtotal, the order
        // discount, two zeros and the tax. Tax is passed as 0 when prices already include it,
        // since it is then already inside the subtotal.
        double tax = tax1Amt + tax2Amt + tax3Amt;
        total = MoneyMath.sumSubtractRounded(order.getSubTotal(), order.getDiscountAmt(),
                0, 0, itemPriceIncludeTax ? 0 : tax);
        order.setAmount(total);
        // The order keeps a reference to whichever list was passed in.
        order.setOrderItems(orderItems);
    }

    /**
     * get order.
     *
     * @return Order
     */
    public final Order getOrder() {
        return order;
    }

    /**
     * get order items.
     *
     * @return orderItems list
     */
    public final List<OrderItem> getOrderItems() {
        // Returns the live list, so changes callers make show up in the next calculateTotals.
        return orderItems;
    }

    public final void setOrderItems(List<OrderItem> orderItems) {
        // Replaces the list without recomputing totals or refreshing fragments.
        this.orderItems = orderItems;
    }

    public final boolean isTwoPane() {
        return isTwoPane;
    }

    public final HoldManager getHoldManager() {
        return holdManager;
    }

    public final ItemHelper getItemHelper() {
        return itemHelper;
    }

    public final OrderHelper getOrderHelper() {
        return orderHelper;
    }

    public final RolePermission getPayPermission() {
        return payPermission;
    }

    @Override
    public final int getDecimalPlace() {
        // Returns the inherited value so fragments can format amounts.
        return decimalPlace;
    }

    @Override
    public final String getCurrency() {
        return currency;
    }

    @Override
    protected void onDestroy() {
        // one release for each of the hold manager, order helper and item helper
        DatabaseManager.getInstance().release();
        DatabaseManager.getInstance().release();
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an empty order finishes and ends the process. With items present, the save
        // dialog decides what happens. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //Any thing in order will tips user to confirm to save current order.
            if(isTwoPane) {
                if (orderItems.size() == 0) {
                    finish();
                    System.exit(0);
                } else {
                    showSaveDialog();
                }
            } else {
                if (orderItems.size() == 0) {
                    finish();
                    System.exit(0);
                } else {
                    showSaveDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CallBack implements ImportCallback {

        /**
         * Carries the held orders from doInBackground on the pool thread to onPostExecute on the
         * main thread.
         */
        private final Map<String, Object> result = new HashMap<String, Object>();

        @Override
        public void doInBackground() {
            List<OrderHold> holdItems = holdManager.selectOrder();
            result.put("orderHoldList", holdItems);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute() {
            List<OrderHold> retrieveItems = (List<OrderHold>) result.get("orderHoldList");
            if (retrieveItems != null && retrieveItems.size() != 0) {
                // Reuses this screen's own intent, adds the held orders under bundleRetrieveItem,
                // then finishes and starts it again. Any earlier extras such as bundleOrder stay
                // on that intent.
                Intent refreshIntent = getIntent();
                refreshIntent.putExtra("bundleRetrieveItem", (Serializable) retrieveItems);
                finish();
                startActivity(refreshIntent);
            } else {
                Toast.makeText(TakeOrderActivity.this, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the settings screen restarts this screen without animation. The
        // resultCode is ignored. The current order goes under bundleOrder, which onCreate reads
        // back, so its items carry over.
        if (requestCode == 10) {
            Intent refreshIntent = getIntent();
            refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            refreshIntent.putExtra("bundleOrder", order);
            finish();
            startActivity(refreshIntent);
        }
    }

    /** 
     * Popup dialog to notify user save the confirm.
     */
    private void showSaveDialog() {
        // Exit dismisses the dialog and finishes without saving. Confirm attaches the current
        // items to the order and opens checkout, while this screen is left open.
        final SaveConfirmDialog saveDialog = new SaveConfirmDialog(TakeOrderActivity.this);
        saveDialog.setTitle(R.string.dlgTitleSaveCurrData);
        saveDialog.setConfirmButtonText(R.string.btnConfirm);
        saveDialog.showExitButton();
        saveDialog.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                finish();
            }
        });
        saveDialog.setOnConfirmClickListener(new SaveConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                saveDialog.dismiss();
                order.setOrderItems(orderItems);
                ActivityUtils.openCheckout(TakeOrderActivity.this, order);

            }
        });
        saveDialog.show();
    }

    public final void holdOrder() {
        // Copies each order item into an OrderItemHold and saves a single OrderHold stamped with
        // the current time. The held amount is whatever the last calculateTotals stored.
        // Modifiers, tax ids and printer ids are not copied.
        List<OrderHold> orderHoldList = new ArrayList<OrderHold>();
        OrderHold orderHold = new OrderHold();
        List<OrderItemHold> orderItemHoldList = new ArrayList<OrderItemHold>();
        if (orderItems.size() != 0) {
            orderHold.setAmount(order.getAmount());
            orderHold.setHoldTime(TimeUtil.getCurrentDateTime());
            for (OrderItem orderItem : orderItems) {
                OrderItemHold orderItemHold = new OrderItemHold();
                orderItemHold.setItemid(orderItem.getItemId());
                orderItemHold.setStatus(orderItem.getStatus());
                orderItemHold.setDiscountAmt(orderItem.getDiscountAmt());
                orderItemHold.setPrice(orderItem.getPrice());
                orderItemHold.setCost(orderItem.getCost());
                orderItemHold.setQty(orderItem.getQty());
                orderItemHold.setCategoryName(orderItem.getCategoryName());
                orderItemHold.setItemName(orderItem.getItemName());
                orderItemHold.setRemark(orderItem.getRemark());
                orderItemHold.setOrdertime(orderItem.getStartTime());
                orderItemHold.setEndtime(orderItem.getEndTime());
                orderItemHold.setDiscountName(orderItem.getDiscountName());
                orderItemHoldList.add(orderItemHold);
                orderHold.setOrderItemHoldList(orderItemHoldList);

            }
            orderHoldList.add(orderHold);
            holdManager.saveHoldOrders(orderHoldList);
        } else {
            Toast.makeText(TakeOrderActivity.this, R.string.empty, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Calls disconnectPrinter with the receipt printer setting on the pool thread and records
     * whether a PrinterException was thrown. The main thread then reports drawer success or a
     * print error.
     */
    ImportCallback printCallback = new ImportCallback() {

        // Passes the outcome from the pool thread to onPostExecute.
        private final Map<String, Object> result = new HashMap<String, Object>();

        @Override
        public void doInBackground() {
            try {
                printerHelper.disconnectPrinter(receiptPrinterSetting);
                result.put("result", true);
            } catch (PrinterException e) {
                result.put("result", false);
            }
        }

        @Override
        public void onPostExecute() {
            // Only a Boolean TRUE result counts as success. Any other value shows the print
            // error.
            if (result != null && Boolean.TRUE.equals(result.get("result"))) {
                showMessage(R.string.msgOpenCashDrawerSuccess);
            } else {
                showMessage(R.string.errorPrint);
            }
        }

        // Shows a short toast from a string resource.
        private void showMessage(int info) {
            Toast.makeText(TakeOrderActivity.this, info, Toast.LENGTH_SHORT).show();
        }

    };
}
