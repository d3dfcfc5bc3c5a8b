/*
 * Runs the payment screen for one order, which arrives in the launching intent under
 * "bundleOrder". The activity keeps two copies of it: order, which the dialogs edit, and
 * originalOrder, a snapshot that is replaced whenever a new order comes back and that is returned
 * to the caller on back press. Buttons, or a popup menu on narrow layouts, open dialogs for
 * discount, service fee, delivery fee, tax, gratuity, minimum charge, receipt note, customer,
 * invoice ids and gift cards. Each edit recalculates with OrderCalculator and then either
 * refreshes the views locally or goes through PaymentPresenter, which calls back the public
 * on…Loaded, reloadOrder and setter methods. Refreshes feed the PaymentFragment, CfdOrderSender
 * and, in two-pane layout, a PaymentDetailFragment; paymentFragment is only set once the fragment
 * attaches, so refreshes must come after setupFragments has committed.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.PaymentFragment;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.ArrayList;
import java.util.List;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import calc.OrderTypeUtil;

import app.util.BackPressUtil;
import app.ui.helpers.NumberFormatter;


import app.ui.helpers.DateUtils;

import dialog.CancelableDialog;
import dialog.GenericDialogBase;
import dialog.ListDialog;

import app.presenter.PaymentPresenter;

import app.common.CommonStrings;

import app.settings.PaymentDetailFragment;

import task.PrintTask;

import dialog.BaseDialog;
import app.dialog2.DecimalInputDialog;
import app.dialog2.DiscountDialog;
import app.dialog2.GiftCardDialog;
import app.dialog2.GiftCardLogDialog;
import app.dialog2.GiftCardPaymentDialog;
import app.dialog2.GiftCardRechargeDialog;
import app.dialog2.GratuityDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderActions;
import app.dialog2.PaymentSelectDialog;
import app.dialog2.ServiceFeeDialog2;
import app.dialog2.TextInputDialog4;

/**
 * Payment screen of an order.
 */
public class OrderPaymentActivity extends PromotionBaseActivity<OrderPaymentActivity, PaymentPresenter> {


    private boolean isLoading = false;

    /**
     * Working copy that every dialog changes and that is recalculated after each change.
     */
    private Order order;
    /**
     * Snapshot handed back by finishWithResult; in showGiftCardDialog its payments are the base
     * for the balance of status-1 orders.
     */
    private Order originalOrder;
    /**
     * Built in initOrderData with a "no service fee" entry at index 0, ahead of the app's fees.
     */
    private List<ServiceFee> serviceFees;
    /**
     * Filled by setCustomers; onCustomerResult appends newly created customers to it.
     */
    private List<Customer> customers;
    /**
     * Loaded in onCreate, with an empty Discount inserted at index 0 as the first choice.
     */
    private List<Discount> discounts;

    /**
     * Arrives asynchronously through setCashCloseOut after presenter.loadCashCloseOut; its id ties
     * gift card recharges and cash movements to the current close-out.
     */
    private CashCloseOut cashCloseOut;
    /**
     * Company decimal places, shared by amountFormatter and the delivery fee input.
     */
    private int decimalPlace;
    /**
     * Read from helper.isSeparateItem and passed to promotion and member pricing when a customer
     * is chosen.
     */
    private boolean isMemberEnabled;

    /**
     * Default printer setting of the app; its id loads the close-out and its enable flag decides
     * whether gift card slips are printed.
     */
    private POSPrinterSetting paymentTerminalSetting;

    /**
     * Formats the prepaid balance shown next to a prepaid member's name.
     */
    private NumberFormatter amountFormatter;

    // Views
    private boolean isTwoPane;
    private FragmentManager fragmentManager;
    /**
     * Set only in onAttachFragment; saveAndRefresh and showCustomerName dereference it.
     */
    private PaymentFragment paymentFragment;
    private ImageButton backButton;
    private Button paymentButton;
    private Button serviceChargeButton;
    private Button gratuityButton;
    private Button customerButton;
    private Button taxButton;
    private Button discountButton;
    private Button receiptNoteButton;
    private Button printReceiptButton;
    private Button minimumChargeButton;
    private Button deliveryFeeButton;
    private Button paymentsListButton;
    private ImageButton moreButton;
    private Button invoiceButton;
    private Button invoiceToolButton;

    /**
     * Started from the payment button or the More menu through FeatureUtil.launchPayment; results
     * go to onPaymentResult.
     */
    private final ActivityResultLauncher<Intent> paymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPaymentResult
    );

    /**
     * Handed to the customer dialog so it can open customer creation; results go to
     * onCustomerResult.
     */
    private final ActivityResultLauncher<Intent> customerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCustomerResult
    );


    @Override
    protected PaymentPresenter createPresenter() {
        // The presenter keeps this activity so it can call back the public methods below.
        return new PaymentPresenter(this);
    }

    public void onAmountChanged(double tendered, double receipt) {

    }

    /**
     * Callback for loadCashCloseOut; the recharge paths read getId() from this value, so they rely
     * on it having arrived.
     */
    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Opens the customer dialog with nothing preselected.
     */
    public void onCustomersLoaded(List<Customer> customers) {
        showCustomerDialog(customers, null);
    }

    /**
     * Lists the gift cards; choosing a card opens the payment dialog for it, while the other
     * choice opens a recharge dialog that also receives the whole list.
     */
    public void showGiftCardList(List<GiftCard> giftCards) {
        final List<GiftCard> cards = giftCards;
        // show gift card list
        GiftCardDialog dialog = new GiftCardDialog(OrderPaymentActivity.this, cards);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setListener((bSelected, giftCard) -> {
            if (bSelected) {
                // use gift card
                showGiftCardDialog(giftCard);
            } else {
                // Recharge needs app.hasRight(1028, 1); without it only a long toast is shown.
                if (app.hasRight(1028, 1)) {
                    // The recharge is booked against the current close-out id.
                    GiftCardRechargeDialog rechargeDialog = new GiftCardRechargeDialog(OrderPaymentActivity.this, giftCard, cards, cashCloseOut.getId());
                    rechargeDialog.setTitle(R.string.lbGiftCard);
                    rechargeDialog.setRechargeListener((card, giftCardLog, cashInOut) -> {
                        // The presenter applies the card, its log entry and the cash movement
                        // together.
                        presenter.applyGiftCardLog(card, giftCardLog, cashInOut);
                    });
                    rechargeDialog.show();
                } else {
                    Toast.makeText(OrderPaymentActivity.this, R.string.errorPro, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    public Order getOriginalOrder() {
        return originalOrder;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        // originalOrder holds a clone, so later edits to order are not seen through it.
        // showCustomerName then also refreshes the fragments.
        this.order = order;
        this.originalOrder = order.clone();
        showCustomerName(order);
    }

    /**
     * Picks the next screen from the order's go-activity number, checked in a fixed order: 6, 9,
     * 1, 4, 3, then the helper's after-payment flag, then 5, then order type. Because the flag is
     * tested before 5, a go number of 5 opens the default screen whenever the flag is set.
     * Example: go number 0, order type 1, table mode on leads to openScreenWithId with the
     * helper's table id. Every branch ends in finish().
     */
    public void navigateByActivityNumber(Order order) {
        if (order.getGoActivityNumber() == 6) {
            FeatureUtil.openScreen6(this);
        } else if (order.getGoActivityNumber() == 9) {
            FeatureUtil.openScreen9(this);
        } else if (order.getGoActivityNumber() == 1) {
            FeatureUtil.openScreen1(this);
        } else if (order.getGoActivityNumber() == 4) {
            FeatureUtil.openScreen4(this);
        } else if (order.getGoActivityNumber() == 3) {
            FeatureUtil.openScreen3(this);
        } else if (helper.isActionAfterPayment()) {
            FeatureUtil.openDefaultScreen(this);
        } else if (order.getGoActivityNumber() == 5) {
            FeatureUtil.openScreen5(this);
        } else if (order.getOrderType() == 1) {
            if (helper.isTableMode()) {
                FeatureUtil.openScreenWithId(this, helper.getTableId());
            } else {
                FeatureUtil.openScreen1(this);
            }
        } else if (order.getOrderType() == 8) {
            FeatureUtil.openScreen4(this);
        } else {
            FeatureUtil.openScreen1(this);
        }
        // Reached in every branch, so this screen always closes after navigating.
        finish();
    }

    /**
     * The payments list becomes available once the order is reloaded with payments. In two-pane
     * mode the direct payment button is then hidden. The snapshot is a clone here, as in
     * setOrder.
     */
    public void reloadOrder(Order o) {
        paymentsListButton.setVisibility(View.VISIBLE);
        if (isTwoPane) {
            paymentButton.setVisibility(View.GONE);
        }
        this.order = o;
        this.originalOrder = o.clone();
        refreshOrderFragments();
        // Runs after the fragments are refreshed so the remaining amount is shown for the reloaded
        // order.
        paymentFragment.showRemainingAndReset();
    }

    /**
     * Pushes the current order through CfdOrderSender, then in two-pane mode looks up the fragment
     * in frame2 and, if it is a PaymentDetailFragment, calls refreshOrderDetail, confirmPayment
     * and cancelPayment in that order. The instanceof test also skips the calls when frame2 holds
     * no fragment yet.
     */
    public void refreshOrderFragments() {
        CfdOrderSender.sendOrder(this, helper, order);
        if (isTwoPane) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.frame2);
            if (fragment instanceof PaymentDetailFragment) {
                PaymentDetailFragment detailFragment = (PaymentDetailFragment) fragment;
                detailFragment.refreshOrderDetail();
                detailFragment.confirmPayment();
                detailFragment.cancelPayment();
            }
        }
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }


    /**
     * The only place the paymentFragment field is assigned, since setupFragments creates it into a
     * local variable.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PaymentFragment) {
            paymentFragment = (PaymentFragment) fragment;
        }
    }


    /**
     * Matches the clicked view by identity after the base class handles it; views not listed here
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backButton) {
            // Goes through the dispatcher so the guard registered in onCreate returns the snapshot
            // via finishWithResult.
            getOnBackPressedDispatcher().onBackPressed();
        } else if (view == serviceChargeButton) {
            showServiceChargeDialog();
        } else if (view == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (view == paymentButton) {
            FeatureUtil.launchPayment(this, paymentLauncher, order);
        } else if (view == gratuityButton) {
            showGratuityDialog();
        } else if (view == customerButton) {
            // The customer button runs printReceipt, which needs a customer on the order and then
            // calls presenter.payLater.
            printReceipt();
        } else if (view == taxButton) {
            showTaxDialog();
        } else if (view == discountButton) {
            showDiscountDialog();
        } else if (view == receiptNoteButton) {
            showReceiptNoteDialog();
        } else if (view == printReceiptButton) {
            // Ticket title is the company name, " - ", and the receipt label.
            presenter.printOrderTicket(company.getName() + " - " + getString(R.string.lbReceipt), order);
        } else if (view == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (view == invoiceButton) {
            showInvoiceDialog();
        } else if (view == invoiceToolButton) {
            showInvoiceToolDialog();
        } else if (view == paymentsListButton) {
            showPaymentsDialog(order, order.getOrderPayments());
        } else if (view == moreButton) {
            showMoreMenu(moreButton);
        }
    }


    /**
     * Setup order matters: order and snapshot first, then data preparation, views, visibility
     * rules, the close-out request and discounts, and fragments last so their callbacks find the
     * views already bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = getIntent().getExtras();
        // Without an order in the extras the screen closes at once and nothing else is set up.
        order = bundle.getParcelable("bundleOrder");
        if (order == null) {
            finish();
            return;
        }
        // Keep a copy of the original order
        originalOrder = order.clone();

        View img = findViewById(R.id.frame2);
        // Two-pane mode is detected from the inflated layout: frame2 must exist and be visible.
        isTwoPane = img != null && img.getVisibility() == View.VISIBLE;

        decimalPlace = company.getDecimalPlace();
        amountFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), decimalPlace);
        paymentTerminalSetting = app.getDefaultPrinterSetting();
        isMemberEnabled = helper.isSeparateItem();
        // For status 1 the working order starts with an empty payment list; the snapshot cloned
        // above keeps the old payments.
        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<>());
        }

        // Must run before the visibility rules, which read payments and order type from the
        // prepared order.
        initOrderData();
        bindViews();
        // Needs the buttons from bindViews, since it only toggles their visibility.
        updateButtonVisibility();
        // The result arrives later through setCashCloseOut.
        presenter.loadCashCloseOut(paymentTerminalSetting.getId());

        discounts = presenter.loadDiscounts();
        // Inserting at index 0 requires the presenter to return a modifiable list.
        discounts.add(0, new Discount());
        // With a zero subtotal these actions are hidden; this runs after updateButtonVisibility,
        // so it overrides any button that rule left visible.
        if (order.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            serviceChargeButton.setVisibility(View.GONE);
            paymentsListButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            customerButton.setVisibility(View.GONE);
        }
        // The transaction is committed, not executed immediately, so paymentFragment is still
        // unset when onCreate returns.
        setupFragments();

        // Back press returns the original order as result.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), () -> finishWithResult(bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces order and snapshot with the server copy; if no payments remain, the payments list
     * is hidden and, in two-pane mode, the direct payment button returns, reversing what
     * reloadOrder does.
     */
    public void onOrderLoadedWithPayments(ApiResponse<Order> orderResponse) {
        order = orderResponse.getData();
        originalOrder = order.clone();
        if (order.getOrderPayments().isEmpty()) {
            paymentsListButton.setVisibility(View.GONE);
            if (isTwoPane) {
                paymentButton.setVisibility(View.VISIBLE);
            }
        }
        saveAndRefresh();
    }

    /**
     * Replaces order and snapshot, then resets the payment fragment and refreshes the others.
     */
    public void onOrderLoaded(ApiResponse<Order> orderResponse) {
        order = orderResponse.getData();
        originalOrder = order.clone();
        saveAndRefresh();
    }

    /**
     * Same replacement, but refreshAfterUpdate leaves the payment fragment's entered amounts
     * untouched.
     */
    public void onOrderRefreshed(ApiResponse<Order> orderResponse) {
        order = orderResponse.getData();
        originalOrder = order.clone();
        refreshAfterUpdate();
    }

    /**
     * When the terminal setting is enabled, starts two print tasks on the shared thread pool, the
     * setting task first and then the gift card slip; they run in parallel, so start order does
     * not fix finish order. The card's payment dialog opens whether or not anything prints.
     */
    public void runGiftCardTask(GiftCard giftCard, GiftCardLog giftCardLog) {
        if (paymentTerminalSetting.isEnable()) {
            PrinterSettingTask settingTask = new PrinterSettingTask(this, paymentTerminalSetting);
            new PrintTask(settingTask, this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            GiftCardPrintTask task = new GiftCardPrintTask(this, paymentTerminalSetting,
                    giftCard, giftCardLog, getCurrentUser().getAccount());
            new PrintTask(task, this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        showGiftCardDialog(giftCard);
    }

    // ============================================================
    // Private helpers
    // ============================================================

    private void setupFragments() {
        // Both frames are filled in one transaction; in two-pane mode the detail fragment goes to
        // frame2 and the payment fragment always to frame1.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (isTwoPane) {
            // The weight read as right goes to frame1 and the one read as left to frame2, sharing
            // the row by LinearLayout weight.
            float x = helper.getDisplayPaymentRightWeight();
            float y = helper.getDisplayPaymentLeftWeight();

            FrameLayout layout = findViewById(R.id.frame2);
            layout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, y));

            FrameLayout layout2 = findViewById(R.id.frame1);
            layout2.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, x));

            PaymentDetailFragment detailFragment = new PaymentDetailFragment();
            Bundle mBundle = new Bundle();
            // The detail fragment gets the order under the same "bundleOrder" key used for
            // intents.
            mBundle.putParcelable("bundleOrder", order);
            detailFragment.setArguments(mBundle);
            ft.replace(R.id.frame2, detailFragment);
        }

        // This local only goes into the transaction; the field is set when the fragment attaches.
        PaymentFragment paymentFragment = new PaymentFragment();
        ft.replace(R.id.frame1, paymentFragment);
        ft.commit();
    }

    /**
     * On RESULT_OK with data, takes the order returned by the payment screen, carries over the
     * snapshot's go-activity number, and restarts this activity with it.
     * FLAG_ACTIVITY_FORWARD_RESULT makes the new instance answer this one's caller, then this
     * instance finishes. Any other result leaves the screen unchanged.
     */
    void onPaymentResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            order = bundle.getParcelable("bundleOrder");
            order.setGoActivityNumber(originalOrder.getGoActivityNumber());
            // The snapshot becomes the same object as the working order here, not a clone.
            originalOrder = order;
            Intent i = new Intent(this, OrderPaymentActivity.class);
            i.putExtra("bundleOrder", order);
            i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(i);
            finish();
        }
    }

    /**
     * A customer created on the other screen is appended to the list and the dialog reopens with
     * it preselected; this requires customers to have been set.
     */
    void onCustomerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            Customer c = bundle.getParcelable("bundleCustomer");
            customers.add(c);
            showCustomerDialog(customers, c);
        }
    }

    /**
     * Stamps the cashier from the current user and, unless status is 1, the end time as now;
     * builds the service fee choices and optionally sorts items by name and status.
     */
    private void initOrderData() {
        order.setCashierName(user.getAccount());
        if (order.getStatus() != 1) {
            order.setEndTime(DateUtils.now());
        }
        serviceFees = new ArrayList<>();
        serviceFees.add(0, new ServiceFee(getString(R.string.noServiceFee)));
        serviceFees.addAll(app.getServiceFees());
        if (helper.isReceiptItemSort()) {
            OrderItemUtils.sortByNameAndStatus(order.getOrderItems());
        }
    }

    /**
     * Every id must exist in activity_container, because each found view is used at once as a
     * click target.
     */
    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        paymentButton = findViewById(R.id.btnPayment);
        serviceChargeButton = findViewById(R.id.btnServiceCharge);
        gratuityButton = findViewById(R.id.btnGratuity);
        paymentsListButton = findViewById(R.id.btnPaymentsList);
        deliveryFeeButton = findViewById(R.id.btnDeliveryFee);
        customerButton = findViewById(R.id.btnCustomer);
        taxButton = findViewById(R.id.btnTax);
        discountButton = findViewById(R.id.btnDiscount);
        minimumChargeButton = findViewById(R.id.btnMinimumCharge);
        receiptNoteButton = findViewById(R.id.btnReceiptNote);
        printReceiptButton = findViewById(R.id.btnPrintReceipt);
        moreButton = findViewById(R.id.btnMore);
        invoiceButton = findViewById(R.id.invoiceBtn);
        invoiceToolButton = findViewById(R.id.invoiceToolBtn);

        backButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        serviceChargeButton.setOnClickListener(this);
        paymentsListButton.setOnClickListener(this);
        deliveryFeeButton.setOnClickListener(this);
        gratuityButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        taxButton.setOnClickListener(this);
        minimumChargeButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        receiptNoteButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        invoiceButton.setOnClickListener(this);
        invoiceToolButton.setOnClickListener(this);

        // Both invoice buttons start hidden; each only reappears when the other one's dialog is
        // cleared.
        invoiceButton.setVisibility(View.GONE);
        invoiceToolButton.setVisibility(View.GONE);

    }

    /**
     * Applies the permission rules to the buttons (no menu yet), then the layout rule: two-pane
     * hides More, while single pane hides the buttons whose actions live in the More menu and
     * shows More instead.
     */
    private void updateButtonVisibility() {
        updateMenuVisibility(null);
        if (isTwoPane) {
            moreButton.setVisibility(View.GONE);
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            customerButton.setVisibility(View.GONE);
            paymentButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            receiptNoteButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCustomerName(Order order) {
        // The payment is reset first: the reset rebuilds the method buttons, which would drop the
        // prepaid method selected below.
        saveAndRefresh();
        Customer customer = order.getCustomer();
        if (customer != null) {
            // A member type id of 0 means no membership; only a prepaid member type shows a
            // balance.
            if (customer.getMemberTypeId() != 0) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsPrepaid()) {
                    // Label is the name followed by the formatted prepaid amount in parentheses,
                    // and the fragment gets the prepaid flag and amount.
                    paymentFragment.setCustomerInfo(customer.getName() + "("
                                    + amountFormatter.format(customer.getPrepaidAmount()) + ")",
                            memberType.getIsPrepaid(), customer.getPrepaidAmount());
                } else {
                    paymentFragment.setCustomerInfo(customer.getName(), false, 0);
                }
            } else {
                paymentFragment.setCustomerInfo(customer.getName(), false, 0);
            }
        } else {
            // Without a customer object the stored customer name is used, or the dine-in label
            // when that is empty.
            if (TextUtils.isEmpty(order.getCustomerName())) {
                paymentFragment.setCustomerInfo(getString(R.string.customerDineIn), false, 0);
            } else {
                paymentFragment.setCustomerInfo(order.getCustomerName(), false, 0);
            }
        }
    }

    /**
     * On selection, promotions are applied first, then member pricing, then the totals are
     * recalculated, since the calculation uses the prices set before it. All three act on the
     * order handed back by the dialog. Saved orders (id > 0) go to presenter.updateCustomer;
     * unsaved ones only refresh the views.
     */
    private void showCustomerDialog(List<Customer> customers, Customer customer) {
        OrderActions customerSelectDialog = new OrderActions(this, customerLauncher, order, customers, customer);
        customerSelectDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order order) {
                AppUtils.applyPromotions(getPromotionDiscounts(), isMemberEnabled, order.getOrderItems());
                OrderCalculator.applyMemberPricing(isMemberEnabled, order, order.getOrderItems(), getString(R.string.lbNone));
                OrderCalculator.calculate(order, order.getOrderItems());
                if (order.getId() > 0) {
                    presenter.updateCustomer(order);
                } else {
                    showCustomerName(order);
                }
            }
        });
        customerSelectDialog.show();
    }

    private void showInvoiceDialog() {
        final TextInputDialog4 dialog = new TextInputDialog4(this, order.getInvoiceCustomerId(), false);
        dialog.setTitle(R.string.menuInvoiceCustomer);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String invoiceCustomers) {
                // An empty entry clears the invoice customer and offers the invoice tool field
                // instead, so at most one of the two buttons is shown.
                if (TextUtils.isEmpty(invoiceCustomers)) {
                    order.setInvoiceCustomerId("");
                    invoiceToolButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerId(invoiceCustomers);
                    invoiceToolButton.setVisibility(View.GONE);
                }
            }

        });
        dialog.show();
    }

    private void showInvoiceToolDialog() {
        final TextInputDialog4 invoiceCustomerToolDialog = new TextInputDialog4(this, order.getInvoiceCustomerToolId(), false);
        invoiceCustomerToolDialog.setTitle(R.string.menuInvoiceTool);
        invoiceCustomerToolDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String invoiceCustomers) {
                // Mirror of showInvoiceDialog: clearing this value brings the invoice customer
                // button back.
                if (TextUtils.isEmpty(invoiceCustomers)) {
                    order.setInvoiceCustomerToolId("");
                    invoiceButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerToolId(invoiceCustomers);
                    invoiceButton.setVisibility(View.GONE);
                }
            }

        });
        invoiceCustomerToolDialog.show();
    }

    /**
     * Show gift card pay dialog to pay this order.
     */
    private void showGiftCardDialog(GiftCard giftCard) {
        // Adjusts the card balance before paying. For status 1, payments on the snapshot that used
        // this card are added back with rounding; otherwise payments already on the working order
        // with this card are subtracted. Example: balance 50 and a 20 payment with this card gives
        // 70 for status 1 and 30 otherwise. The passed card object itself is changed.
        if (order.getStatus() == 1) {
            for (OrderPayment payment : originalOrder.getOrderPayments()) {
                if (payment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(MoneyMath.addRounded(giftCard.getBalance(), payment.getAmount()));
                }
            }
        } else {
            for (OrderPayment payment : order.getOrderPayments()) {
                if (payment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(giftCard.getBalance() - payment.getAmount());
                }
            }
        }
        GiftCardPaymentDialog dialog = new GiftCardPaymentDialog(OrderPaymentActivity.this, order, giftCard);
        // The order's gift card logs are replaced by a single-entry list holding this log, then
        // the payment is applied in the fragment.
        dialog.setPaymentListener((log, orderPayment) -> {
            List<GiftCardLog> logs = new ArrayList<>();
            logs.add(log);
            order.setGiftCardLogs(logs);
            paymentFragment.applyPaymentResult(order, orderPayment);
        });

        // Card sales made from the payment dialog are booked as a cash movement on the current
        // close-out.
        dialog.setCardListener(card -> {
            CashInOut cashInOut = new CashInOut();
            cashInOut.setCloseOutId(cashCloseOut.getId());
            GiftCardLogDialog rechargeDialog = new GiftCardLogDialog(OrderPaymentActivity.this, card, cashInOut, 1);
            rechargeDialog.setTitle(R.string.msgSellSuccess);
            rechargeDialog.setListener(log -> {
                presenter.applyGiftCardTransaction(card, log, cashInOut);
            });
            rechargeDialog.show();
        });
        dialog.show();
    }

    /**
     * Choosing a payment asks the presenter to void it; the presenter's callback then reloads the
     * order.
     */
    private void showPaymentsDialog(Order order, List<OrderPayment> orderPayments) {
        PaymentSelectDialog dialog = new PaymentSelectDialog(this, orderPayments);
        dialog.setTitle(R.string.paymentList);
        dialog.setListener(new ListenerBeanDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(OrderPayment orderPayment) {
                // remove selected payment
                presenter.voidPayment(order, orderPayment);
            }
        });
        dialog.show();
    }

    /**
     * The listener ignores its argument and recalculates the activity's order. Orders that
     * OrderTypeUtil marks local-only refresh in place; others are saved with the log event, and
     * the presenter's callback refreshes the screen.
     */
    private void showServiceChargeDialog() {
        ServiceFeeDialog2 dialog = new ServiceFeeDialog2(this, order, serviceFees);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order order) {
                OrderCalculator.calculate(OrderPaymentActivity.this.order, OrderPaymentActivity.this.order.getOrderItems());
                if (OrderTypeUtil.isLocalOnly(OrderPaymentActivity.this.order.getOrderType(), OrderPaymentActivity.this.order.getStatus())) {
                    saveAndRefresh();
                } else {
                    OrderPaymentActivity.this.order.setLogEvent("updateServiceCharge");
                    presenter.saveOrder(OrderPaymentActivity.this.order);
                }
            }
        });
        dialog.show();
    }

    /**
     * The delivery fee is always saved through the presenter; there is no local-only branch here.
     */
    private void showDeliveryFeeDialog() {
        DecimalInputDialog dialog = new DecimalInputDialog(this, order.getDeliveryFee(), decimalPlace);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Float>() {
            @Override
            public void onSelected(Float value) {
                OrderPaymentActivity.this.order.setDeliveryFee(value);
                OrderCalculator.calculate(OrderPaymentActivity.this.order, OrderPaymentActivity.this.order.getOrderItems());
                // update delivery fee
                OrderPaymentActivity.this.order.setLogEvent("updateDeliveryFee");
                presenter.saveOrder(OrderPaymentActivity.this.order);
            }
        });
        dialog.show();
    }

    /**
     * Works on the order returned by the dialog, then refreshes locally or saves with the
     * "updateDiscount" event.
     */
    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this, discounts, order);
        dialog.setTitle(R.string.menuPromotion);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order order) {
                OrderCalculator.calculate(order, order.getOrderItems());
                if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                    saveAndRefresh();
                } else {
                    order.setLogEvent("updateDiscount");
                    presenter.saveOrder(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Prefills the gratuity dialog with a payment from the fragment plus the order's current
     * gratuity; a non-zero gratuity is added to the amount with rounding. Example: 40 due with 5
     * gratuity shows 45. The result is copied back to the order, recalculated and refreshed
     * locally only.
     */
    private void showGratuityDialog() {
        OrderPayment orderPayment = paymentFragment.buildPayment(order);
        orderPayment.setGratuityName(order.getGratuityName());
        orderPayment.setGratuityNote(order.getGratuityNote());
        orderPayment.setGratuityAmount(order.getGratuityAmount());
        orderPayment.setGratuityPercentage(order.getGratuityPercentage());
        if (order.getGratuityAmount() != 0) {
            double amount = MoneyMath.addRounded(orderPayment.getAmount(), order.getGratuityAmount());
            orderPayment.setAmount(amount);
        }
        GratuityDialog dialog = new GratuityDialog(this, orderPayment);
        dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<OrderPayment>() {
            @Override
            public void onSelected(OrderPayment orderPayment) {
                // set gratuity in order
                order.setGratuityName(orderPayment.getGratuityName());
                order.setGratuityNote(orderPayment.getGratuityNote());
                order.setGratuityAmount(orderPayment.getGratuityAmount());
                order.setGratuityPercentage(orderPayment.getGratuityPercentage());
                OrderCalculator.calculate(order, order.getOrderItems());

                saveAndRefresh();
            }
        });
        dialog.show();
    }

    private void showTaxDialog() {
        // The two lists stay parallel: "none" (0) first, taxes 1 to 3 only when named, VAT (4)
        // always last. Example: only tax 2 named gives [none, tax2, VAT] and [0, 2, 4], so picking
        // row 1 sets tax status 2.
        List<String> taxTypes = new ArrayList<>();
        List<Integer> taxIds = new ArrayList<>();
        taxTypes.add(getString(R.string.taxNone));
        taxIds.add(0);

        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxTypes.add(company.getTax1Name());
            taxIds.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxTypes.add(company.getTax2Name());
            taxIds.add(2);
        }

        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxTypes.add(company.getTax3Name());
            taxIds.add(3);
        }

        taxTypes.add(getString(R.string.vat));
        taxIds.add(4);

        String[] taxTypeArray = taxTypes.toArray(new String[taxTypes.size()]);

        ListDialog dialog = new ListDialog(this, taxTypeArray);
        dialog.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {
            @Override
            public void onSelect(Integer data) {
                // The selected row index is mapped through taxIds, not used directly as the
                // status.
                order.setTaxStatus(taxIds.get(data));
                // Order types 8 and 1 are recalculated and refreshed locally.
                // The other types are recalculated and sent to the presenter.
                if ((order.getOrderType() == 8) ||
                        (order.getOrderType() == 1)) {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    saveAndRefresh();
                } else {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    // update tax status change
                    presenter.updatePaymentTax(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Local-only orders update the customer display without resetting the payment fragment; others
     * go to the presenter.
     */
    private void showReceiptNoteDialog() {
        TextInputDialog4 dialog = new TextInputDialog4(this, order.getReceiptNote(), false);
        dialog.setTitle(R.string.diaReceiptNoteTitle);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String value) {
                order.setReceiptNote(value);
                if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                    refreshAfterUpdate();
                } else {
                    presenter.updateReceiptNote(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Needs a customer on the order; without one a message dialog is shown and nothing is sent.
     */
    private void printReceipt() {
        if (order.getCustomer() == null) {
            CancelableDialog.showTextResource(this, getTitle(), CommonStrings.msgNoCustomer);
        } else {
            presenter.payLater(order);
        }
    }

    /**
     * The menu mirrors the hidden buttons of single-pane mode, and the debounced listener
     * dispatches to the same actions.
     */
    private void showMoreMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(getResources()) {
            @Override
            protected void onItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuPayment) {
                    FeatureUtil.launchPayment(OrderPaymentActivity.this, paymentLauncher, order);
                } else if (id == R.id.menuGratuity) {
                    showGratuityDialog();
                } else if (id == R.id.menuCustomer) {
                    printReceipt();
                } else if (id == R.id.menuDiscount) {
                    showDiscountDialog();
                } else if (id == R.id.menuReceiptNote) {
                    showReceiptNoteDialog();
                } else if (id == R.id.menuPrintReceipt) {
                    presenter.printOrderTicket(company.getName() + " - " + getString(R.string.lbReceipt), order);
                } else if (id == R.id.menuMinimumCharge) {
                    toggleMinimumCharge();
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_payment_more, popup.getMenu());
        // Trims the inflated menu with the same rules as the buttons, so both stay consistent.
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }

    /**
     * Only ever hides; nothing here makes a view visible again. With a null menu only the buttons
     * are affected.
     */
    private void updateMenuVisibility(Menu menu) {
        // Direct payment is hidden once any payment exists or item permission 4 is missing for
        // this order type.
        if (!order.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 4)) {
            paymentButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPayment);
            }
        }

        if (!FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 0)) {
            discountButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDiscount);
            }
        }

        if (!FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 1)) {
            serviceChargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
        }

        if (!company.isGratuityEnable() || !FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 2)) {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuGratuity);
            }
        }

        if (!company.isTaxEnable() || !FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 3)) {
            taxButton.setVisibility(View.GONE);
        }

        // Delivery fee is offered only for order type 2.
        if (order.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
        }

        // The payments list is hidden for local-only orders and for orders without payments.
        if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
            paymentsListButton.setVisibility(View.GONE);
        } else if (order.getOrderPayments().isEmpty()) {
            paymentsListButton.setVisibility(View.GONE);
        }

        // The customer action is hidden when function 12101 is present, right 1020/2 is missing,
        // or the status is non-zero.
        if (app.hasFunctionId(12101) || !app.hasRight(1020, 2) || order.getStatus() != 0) {
            customerButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuCustomer);
            }
        }
        if (!helper.isEmailReceipt()) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }
        // The minimum charge action applies only to order type 0 with a configured minimum. It is
        // hidden once amount plus the current minimum charge reaches the setting. Example: 45 plus
        // 5 against 50 hides it, while 30 plus 0 keeps it.
        if (order.getOrderType() != 0 || helper.getMinimumCharge() == 0) {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuMinimumCharge);
            }
        } else {
            // reach or exceed the minimum charge limit
            double amount = MoneyMath.addRounded(order.getAmount(), order.getMinimumCharge());
            if (amount >= helper.getMinimumCharge()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null) {
                    menu.removeItem(R.id.menuMinimumCharge);
                }
            }
        }

    }

    /**
     * Toggles on the set value: 0 copies type and amount from the helper, any other value clears
     * both the setting and the charge, then recalculates and refreshes or saves as other edits do.
     */
    private void toggleMinimumCharge() {
        if (order.getMinimumChargeSet() == 0) {
            order.setMinimumChargeType(helper.getMinimumChargeType());
            order.setMinimumChargeSet(helper.getMinimumCharge());
        } else {
            order.setMinimumChargeSet(0);
            order.setMinimumCharge(0);
        }
        OrderCalculator.calculate(order, order.getOrderItems());

        if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
            saveAndRefresh();
        } else {
            order.setLogEvent("updateMinimumCharge");
            presenter.saveOrder(order);
        }
    }

    /**
     * Resets the payment fragment to the current order, then refreshes the other views; nothing is
     * sent to the presenter.
     */
    private void saveAndRefresh() {
        paymentFragment.resetOrder(order);
        refreshOrderFragments();
    }

    /**
     * Lighter refresh: customer display plus confirmPayment on the detail fragment, leaving the
     * payment fragment as it is.
     */
    private void refreshAfterUpdate() {
        CfdOrderSender.sendOrder(this, helper, order);
        if (isTwoPane) {
            Fragment frag = fragmentManager.findFragmentById(R.id.frame2);
            if (frag instanceof PaymentDetailFragment) {
                ((PaymentDetailFragment) frag).confirmPayment();
            }
        }
    }

    /**
     * Writes the snapshot into the launching intent's extras bundle under "bundleOrder", replacing
     * the incoming order, returns it with RESULT_OK and finishes.
     */
    boolean finishWithResult(Bundle bundle) {
        Intent intent = new Intent();
        bundle.putParcelable("bundleOrder", originalOrder);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

}
