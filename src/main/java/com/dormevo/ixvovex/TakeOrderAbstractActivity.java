/*
 * Runs the order-taking screen. An Order arrives in the launching intent, or in saved state after
 * recreation, and is shown in two fragments: a menu and an order list. A two-pane layout puts them
 * side by side; a single-pane layout swaps them in the right container using the back stack. Edits
 * come back through the listener methods, which recalculate prices, refresh the fragments, update
 * the customer display and sync the order through CfdOrderSender. TakeOrderPresenter saves, prints
 * and loads data and reports back through the result callbacks. initActivity must run before
 * anything else, because every other method relies on the order, fragment manager, printers and
 * settings it fills in.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.fragment.AlternateMenuFragment;
import com.dormevo.ixvovex.fragment.MenuFragment;
import com.dormevo.ixvovex.fragment.OrderMenuFragment;
import com.dormevo.ixvovex.fragment.TakeOrderFragment;

import app.util.TimeUtils;

import app.dialog2.NoteDialog;
import app.dialog2.OrderItemsDialog3;
import app.dialog2.OrderActions;
import app.dialog2.RewardRedeemDialog;
import app.dialog2.TextInputDialog5;
import app.dialog2.ItemSelectDialog;
import app.dialog2.OrderHoldDialog;
import g2.OrderPayload;
import app.dialog2.QuantityDialog;

import app.dialog2.NoteDialog3;
import app.dialog2.OkCancelDialog;
import app.dialog2.PriceInputDialog;
import h2.OrderTakeFragment;
import h2.OrderTakeListener;

import app.presenter.TakeOrderPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import k2.CustomerDisplay;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.PosUtils;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;
import dialog.CancelableDialog;

import app.ui.helpers.ValueParser;
import app.ui.helpers.DateUtils;
import app.util.NumberUtils;

import app.order.util.OrderPricing;
import app.order.util.OrderItemUtils;

/**
 * The activity of adding order.
 */
public abstract class TakeOrderAbstractActivity extends
        POSTransactionActivity<TakeOrderAbstractActivity, TakeOrderPresenter>
        implements OrderTakeListener {

    /**
     * Dishes list fragment.
     */
    private MenuFragment menuFragment;
    /**
     * Order dishes list fragment.
     */
    OrderTakeFragment orderTakeFragment;
    /**
     * Arguments.
     */
    private Bundle orderArgs;
    /**
     * Order object.
     */
    Order mOrder;
    /**
     * Fragments manager.
     */
    FragmentManager fragmentManager;
    /**
     * Order has been ordered.
     */
    boolean isOrdered;
    /**
     * List of customer.
     */
    protected List<Customer> customerList;
    /**
     * A customer made from the customer picker comes back to onActivityResult as request 6.
     */
    private final ActivityResultLauncher<Intent> customerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(6, result.getResultCode(), result.getData()));
    /**
     * Printer list.
     */
    List<POSPrinterSetting> printerList;
    /**
     * Order ticket printer.
     */
    POSPrinterSetting orderTicketPrinter;
    /**
     * Receipt printer.
     */
    POSPrinterSetting receiptPrinter;
    /**
     * Payment methods.
     */
    private List<PaymentMethod> mPaymentList;
    /**
     * List of member gift.
     */
    private List<MemberGift> memberGiftList;
    /**
     * Courses.
     */
    Map<Integer, Course> coursesStatus = new HashMap<>();
    /**
     * The order type.
     */
    private int orderType;
    /**
     * Two pane mode.
     */
    boolean twoPane;
    /**
     * Enable Member price.
     */
    boolean useMemberPrice;
    /**
     * Show the alternate menu.
     */
    private boolean alternateMenu;
    /**
     * The customer display manager for show text on the second screen.
     */
    private CustomerDisplay customerDisplay;

    /**
     * Is it closed order.
     */
    boolean isClosed;

    /**
     * Show text on the customer display.
     */
    private boolean customerDisplayEnabled = false;


    /**
     * Apply promotions and member prices, then recalculate the order.
     */
    private void recalculateOrder() {
        // The order of steps matters. Promotions are applied first, then member pricing. Discounts
        // are reset only when member prices are off. Totals are computed last so they include
        // every price change above.
        PosUtils.applyPromotionDiscounts(promotionDiscounts, useMemberPrice, getOrderingItems());
        OrderPricing.applyMemberPricing(useMemberPrice, mOrder, getOrderingItems(),
                getString(R.string.memberPrice));

        // When member pricing is off, resetDiscounts is called on the ordering items with the
        // arguments false and 1. Member prices applied earlier are not left on the items this way.
        if (!useMemberPrice) {
            OrderItemUtils.resetDiscounts(false, getOrderingItems(), 1);
        }
        OrderCalculator.calculate(mOrder, getOrderingItems());
    }

    /**
     * Initialize the order menu fragment or the alternate menu fragment.
     */
    private void initFragments() {
        // The transaction is committed without addToBackStack, so this layout becomes the base
        // that back navigation returns to. In two-pane mode both containers get a fragment. In
        // single-pane mode only the right container is filled.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        TakeOrderFragment frag;
        if (twoPane) {
            // Both weights are read from preferences each time the layout is built and set on the
            // two containers as LinearLayout weights. A changed preference therefore applies the
            // next time this screen is created.
            float rightSize = new AppPreferences(this).getDisplayTakeOrderRightWeight();
            float leftSize = new AppPreferences(this).getDisplayTakeOrderLeftWeight();
            FrameLayout leftFrag = findViewById(R.id.leftFragment);
            FrameLayout rightFrag = findViewById(R.id.rightFragment);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    leftSize
            );
            leftFrag.setLayoutParams(params1);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rightSize
            );
            rightFrag.setLayoutParams(params2);

            // two panel, show order list in left side.
            OrderTakeFragment orderFragment = new OrderTakeFragment();
            // The listener is set before the commit, so the fragment can call this activity as
            // soon as it attaches. It gets the same intent extras bundle, so it reads the same
            // launch data as this activity.
            orderFragment.setListener(this);
            orderFragment.setArguments(orderArgs);
            ft.replace(R.id.leftFragment, orderFragment);

            // shows menu in right side
            if (alternateMenu) {
                frag = new AlternateMenuFragment();
            } else {
                frag = new OrderMenuFragment();
            }
            frag.setListener(this);
            ft.replace(R.id.rightFragment, frag);

        } else {

            // In single-pane mode, isOrdered picks the first view: the order list when true, the
            // menu when false. The value comes from the intent or from saved state.
            if (isOrdered) {
                // single panel, show order list as default.
                OrderTakeFragment orderFragment = new OrderTakeFragment();
                orderFragment.setListener(this);
                orderFragment.setArguments(orderArgs);
                ft.replace(R.id.rightFragment, orderFragment);
            } else {
                // shows menu in right side
                if (alternateMenu) {
                    frag = new AlternateMenuFragment();
                } else {
                    frag = new OrderMenuFragment();
                }
                frag.setListener(this);
                ft.replace(R.id.rightFragment, frag);
            }
        }
        // commit is asynchronous. orderTakeFragment and menuFragment are filled later, in
        // onAttachFragment. Methods that use those fields without a null check assume the matching
        // fragment has already attached.
        ft.commit();
    }

    /**
     * Show the menu fragment on the right.
     */
    private void showMenuFragment() {
        // A fresh menu fragment replaces whatever is in the right container, and no back stack
        // entry is added. Repeated calls rebuild the menu pane each time rather than stacking
        // copies.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        TakeOrderFragment fragment;
        if (alternateMenu) {
            fragment = new AlternateMenuFragment();
        } else {
            fragment = new OrderMenuFragment();
        }
        fragment.setListener(this);
        ft.replace(R.id.rightFragment, fragment);
        ft.commit();
    }

    /**
     * Acts as the body of onCreate. It calls super.onCreate itself, so a subclass's onCreate
     * passes its layout resource here instead of calling the superclass onCreate. twoPane is true
     * only when the layout has a visible left container.
     */
    void initActivity(Bundle savedInstanceState, int resourceId) {
        super.onCreate(savedInstanceState);
        //set activity layout
        setContentView(resourceId);
        //check to set pane size
        twoPane = findViewById(R.id.leftFragment) != null && findViewById(R.id.leftFragment).getVisibility() == View.VISIBLE;

        //Read order object from bundle.
        orderArgs = this.getIntent().getExtras();
        // Without extras there is no order to edit. The activity finishes and returns before any
        // other field is set.
        if (orderArgs == null) {
            finish();
            return;
        }
        // The order is read from the extras key "bundleOrder". The status check below dereferences
        // it, so the launching intent must include it.
        mOrder = orderArgs.getParcelable("bundleOrder");

        isOrdered = orderArgs.getBoolean("bundleOrdered");
        orderType = orderArgs.getInt("bundleOrderType", 0);
        // Saved state overrides the intent values. A recreated activity therefore resumes with the
        // edited order and flags, not the ones it was launched with. The keys match those written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            mOrder = savedInstanceState.getParcelable("bundleOrder");
            isOrdered = savedInstanceState.getBoolean("bundleOrdered");
            orderType = savedInstanceState.getInt("bundleOrderType");
        }
        // isClosed is set once, from status 4, at creation. Later it makes gift redemption skip
        // the reward-point check and is passed to the redeem dialog.
        isClosed = mOrder.getStatus() == 4;

        // get printer set from cache.
        printerList = app.getPrinterSettings();
        // get receipt printer settings.
        receiptPrinter = app.getDefaultPrinterSetting();
        // get order ticket printer settings.
        orderTicketPrinter = app.getKitchenPrinter();
        // get payment method.
        mPaymentList = app.getPaymentMethods();
        // is use member price
        useMemberPrice = settings.isSeparateItem();
        //get promotions
        loadPromotions();
        // The current user's account is written as cashier every time the screen opens. This
        // overwrites any cashier name the incoming order had.
        mOrder.setCashierName(currentUser.getAccount());

        // This flag decides between AlternateMenuFragment and OrderMenuFragment everywhere a menu
        // fragment is created in this class.
        alternateMenu = new AppPreferences(this).isCategoryOnlyModel();

        //get coursesStatus
        if (settings.isCourse() && mOrder.getOrderType() == 0) {
            // Courses are loaded only when the course setting is on and the order type is 0.
            // Otherwise coursesStatus keeps the empty map from its field initializer.
            coursesStatus = presenter.loadCourses();
        }

        // Create a new Fragment to be placed in the activity layout
        fragmentManager = getSupportFragmentManager();
        customerList = new ArrayList<>();
        // initFragments reads twoPane, isOrdered, alternateMenu, orderArgs and fragmentManager.
        // All of them must already be set at this point.
        initFragments();

        // listener to second screen.
        customerDisplay = new CustomerDisplay(this);

        //sync order
        if (!mOrder.getOrderingItems().isEmpty() || mOrder.getId() > 0) {
            // The startup sync runs only when the order has content: ordering items, or an id
            // above 0. A brand-new order with id 0 and no items is not sent.
            CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
        }

    }

    /**
     * load all promotions.
     */
    private void loadPromotions() {
        promotionDiscounts = app.getPromotionDiscounts();
        // The current day is read once, so every promotion is checked against the same day even if
        // the loop runs past midnight.
        int today = TimeUtils.getCurrentDay();

        Iterator<PromotionDiscount> it = promotionDiscounts.iterator();
        PromotionDiscount promotionDiscount;
        while (it.hasNext()) {
            // A promotion is kept only if all three checks pass: the combined date-and-time range,
            // the daily time window, and the weekday. The first failing check removes it through
            // the iterator, which avoids a ConcurrentModificationException while the list is
            // changed during the loop.
            promotionDiscount = it.next();
            // check the promotion date, and time period.
            if (!DateUtils.isDateTimeInAppRange(
                    promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime(),
                    promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime())) {
                it.remove();
            } else if (!DateUtils.isNowInTimeRange(promotionDiscount.getStartTime(),
                    promotionDiscount.getEndTime())) {
                it.remove();
            } else if (!PosUtils.isDiscountOnDay(today, promotionDiscount)) {
                it.remove();
            }
        }
    }

    /**
     * Runs after the customer dialog returns. A saved order (id above 0) only has its customer
     * persisted through the presenter. A new order is repriced, its customer is pushed into the
     * order list, the subclass hook runs, the display is updated and the order is synced.
     */
    public void finalizeOrder() {
        if (mOrder.getId() > 0) {
            presenter.updateOrderCustomer(mOrder);
        } else {
            PosUtils.applyPromotionDiscounts(promotionDiscounts, useMemberPrice, getOrderingItems());
            OrderPricing.applyMemberPricing(useMemberPrice, mOrder, getOrderingItems(),
                    getString(R.string.memberPrice));

            // Only the right container is checked. In two-pane mode the order list sits in the
            // left container, so this customer refresh happens only in single-pane mode while the
            // order list is showing.
            Fragment fragment = fragmentManager
                    .findFragmentById(R.id.rightFragment);
            if (fragment instanceof OrderTakeFragment) {
                OrderTakeFragment orderFrag = (OrderTakeFragment) fragment;
                orderFrag.setCustomer(mOrder.getCustomer(), mOrder.getCustomerId(), mOrder.getCustomerName());
                orderFrag.refreshItemList();
            }
            onOrderReady();

            if (customerDisplayEnabled) {
                String text;
                List<OrderItem> items = getOrderingItems();
                if (items != null && items.size() > 0) {
                    OrderItem item;
                    // The display shows the last ordering item. For example, an item named "Tea"
                    // with quantity 2 shows "Tea x" followed by the formatted quantity, together
                    // with its currency-formatted amount.
                    item = items.get(items.size() - 1);
                    text = item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty());
                    customerDisplay.show(text, currencyFormatter.format(OrderPricing.getItemAmount(item)));
                }
            }
            //sync order
            CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
        }
    }

    /**
     * With no ordering items, only a toast is shown. When the hold-reason setting is on, keepOrder
     * asks for a reason first. Otherwise the order is saved at once with a null reason.
     */
    public void submitOrder() {
        if (getOrderingItems().size() != 0) {
            if (settings.isUseHoldReason()) {
                keepOrder();
            } else {
                presenter.saveOrder(mOrder, getOrderingItems(), null);
            }
        } else {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        }
    }

    public void keepOrder() {
        // The typed text becomes the third argument of saveOrder. Nothing is saved until the
        // dialog delivers a result.
        TextInputDialog5 dialog = new TextInputDialog5(this);
        dialog.setTitle(R.string.btnKeep);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String result) {
                String value = result;
                presenter.saveOrder(mOrder, getOrderingItems(), value);
            }
        });
        dialog.show();
    }

    /**
     * Navigation after a successful change depends on the order type: 1 opens the table layout, 8
     * opens quick service, and any other type opens home. finish() only schedules destruction, so
     * the toast after it still uses a live context.
     */
    public void finishOrderChange() {
        if (mOrder.getOrderType() == 1) {
            ActivityUtils.openTableLayout(this, 0);
        } else if (mOrder.getOrderType() == 8) {
            ActivityUtils.openQuickService(this);
        } else {
            ActivityUtils.openHome(this);
        }
        finish();
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }

    public void sendToPrinter(Order o, List<OrderItem> items, boolean autoMode) {
        // An empty printer list only shows a toast. autoMode picks print mode 6, otherwise 5, and
        // both calls pass true as the last argument.
        if (!printerList.isEmpty()) {
            if (autoMode) {
                presenter.print(o, items, 6, true);
            } else {
                presenter.print(o, items, 5, true);
            }
        } else {
            Toast.makeText(this, R.string.msgNoItemPrinter, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * print receipt.
     */
    public void printReceipt() {
        // The receipt uses getOrderItems, not the ordering list. Printing needs at least one item
        // and an enabled receipt printer. The order is cloned so the print flag, end time and
        // recalculated totals go only on the printed copy, leaving mOrder unchanged.
        List<OrderItem> items = getOrderItems();
        if (!items.isEmpty()) {
            if (receiptPrinter.isEnable()) {
                Order o = mOrder.clone();
                o.setPrintReceipt(true);
                o.setEndTime(TimeUtils.getCurrentDateTime());
                OrderCalculator.calculate(o, items);
                presenter.print(o, items, 1, false);
            } else {
                Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Add a menu item to the ordering items.
     *
     * @param oi order item
     * @param m  menu item
     */
    public void addItemToOrder(Item m, OrderItem oi) {
        // The order item is refreshed from its menu item before it joins the ordering list.
        // onItemAdded then refreshes the views, the display and the sync.
        PosUtils.refreshOrderItem(oi, m);
        getOrderingItems().add(oi);
        onItemAdded(oi);
    }

    /**
     * Item added to order.
     *
     * @param oi order item
     */
    public void onItemAdded(OrderItem oi) {

        // update order information when item is added.
        refreshOrderInfo();
        // update the menu when in two pane mode.
        refreshMenuPane();

        // The display shows the item that was just added, not the last one in the list.
        if (customerDisplayEnabled) {
            // order item display information.
            OrderItem item = oi;
            String text = item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty());
            customerDisplay.show(text, currencyFormatter.format(OrderPricing.getItemAmount(item)));
        }
        // sync order
        CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
    }

    /**
     * The item search of the menu, opened at the view.
     */
    void showSearch(View v) {
        // menuFragment is set only when a MenuFragment attaches. This method tolerates null, but
        // updateMenuItem and refreshMenu below require the menu fragment to have attached.
        if (menuFragment != null) {
            menuFragment.showSearch(v);
        }
    }

    void updateMenuItem(View v) {
        menuFragment.updateItemView(v);
    }

    public void refreshMenu() {
        menuFragment.refreshLoadedMenuItems();
    }

    /**
     * Item updated.
     *
     * @param updateOrderItem order item
     */
    public void onItemUpdated(OrderItem updateOrderItem) {
        // update order
        recalculateOrder();
        // update the order information
        if (twoPane) {
            refreshOrderInfo();
        }

        // The item is looked up again in the current ordering list by id, so the display shows the
        // values held in the list rather than those of the passed object.
        if (customerDisplayEnabled) {
            String text;
            OrderItem item;
            List<OrderItem> items = getOrderingItems();
            item = OrderItemUtils.findItemById(items, updateOrderItem);
            text = item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty());
            customerDisplay.show(text, currencyFormatter.format(OrderPricing.getItemAmount(item)));
        }
        //sync order
        CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
    }

    public void showItemAttribute(OrderItem oi) {
        // The new remark is written straight onto the passed item, and then only the order info
        // view is refreshed.
        NoteDialog3 itemAttributeDialog = new NoteDialog3(this, oi.getRemark());
        itemAttributeDialog.show();
        itemAttributeDialog.setDataCallback(remark -> {
                oi.setRemark(remark);
                refreshOrderInfo();
        });
    }

    public void showItemPrice(OrderItem oi) {
        // The entered price is set directly on the passed item. The view is then refreshed through
        // refreshOrderInfo.
        PriceInputDialog dialog = new PriceInputDialog(this, oi);
        dialog.show();
        dialog.setListener(price -> {
                oi.setPrice(price);
                refreshOrderInfo();
        });
    }

    /**
     * Pan change order (add item , remove item, discount, party size).
     *
     * @param orderItem a ordered item.
     */
    public void onOrderChanged(OrderItem orderItem) {
        // update order information
        OrderCalculator.calculate(mOrder, getOrderingItems());
        // update the order
        refreshOrderInfo();
        // Unlike onItemUpdated, this path only recomputes totals, without reapplying promotions or
        // member prices, and it always refreshes the order info and the two-pane menu.
        refreshMenuPane();
        // update display screen
        if (customerDisplayEnabled) {
            String text;
            OrderItem item;
            // A null item means no single item changed, so the display falls back to the welcome
            // text with an empty amount.
            if (orderItem != null) {
                item = orderItem;
                text = item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty());
                customerDisplay.show(text, currencyFormatter.format(OrderPricing.getItemAmount(item)));
            } else {
                customerDisplay.show(getString(R.string.lbWelcome),
                        "");
            }
        }
        // sync order
        CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
    }

    /**
     * Refresh order information only.
     */
    public void refreshOrderInfo() {
        // The update is skipped when no order list fragment has attached yet, which happens in
        // single-pane mode when the screen opens on the menu.
        if (orderTakeFragment != null) {
            orderTakeFragment.updateOrderInfo();
        }
    }

    /**
     * Update Order information.
     */
    public void refreshOrderInfo(Order order, List<OrderItem> orderItems) {
        // Like the other presenter-result forwarders below, this dereferences orderTakeFragment
        // without a check. The order list fragment must have attached before these callbacks
        // arrive.
        orderTakeFragment.showOrder(order, orderItems);
    }

    public void refreshOrderItems() {
        orderTakeFragment.reload();
    }

    /**
     * display left hand side order list.
     */
    public void refreshOrderItems(Map<String,Object> resultMap) {
        orderTakeFragment.onItemsRefreshed(resultMap);
    }

    /**
     * Show the menu again when in two pane mode.
     */
    public void refreshMenuPane() {
        // Only in two-pane mode is the menu rebuilt. In single-pane mode the menu may not be on
        // screen, so nothing is replaced.
        if (twoPane) {
            showMenuFragment();
        }
    }

    /**
     * onItemUpdatedFromDisplay is call only when onItemUpdated from the
     * customer display.
     *
     * @param oi a ordered item.
     */
    public void onItemUpdatedFromDisplay(OrderItem oi) {
        // update order information.
        recalculateOrder();
        // update order items.
        updateOrderItems();
        // update the menu when in two pane mode.
        refreshMenuPane();

        // This path differs from onItemUpdated: after repricing it always reloads the item list
        // and the two-pane menu, instead of refreshing the order info only in two-pane mode.
        if (customerDisplayEnabled) {
            String text;
            OrderItem orderItem;
            List<OrderItem> items = getOrderingItems();
            orderItem = OrderItemUtils.findItemById(items, oi);
            text = orderItem.getItemName() + " x" + NumberUtils.formatQuantity(orderItem.getQty());
            customerDisplay.show(text, currencyFormatter.format(OrderPricing.getItemAmount(orderItem)));
        }
        //sync order
        CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
    }

    /**
     * Refresh the order list.
     */
    public void refreshOrderList() {
        orderTakeFragment.refreshOrder();
    }

    /**
     * update order items after remove item.
     */
    public void updateOrderItems() {
        if (orderTakeFragment != null) {
            orderTakeFragment.refreshItemList();
        }
    }

    /**
     * Set the customers.
     *
     * @param customers customers
     */
    public void setCustomers(List<Customer> customers) {
        // The given list itself is stored, replacing the empty list created in initActivity.
        customerList = customers;
    }

    public void showOrderHoldList(Map<String,Object> resultMap) {
        // serviceData is cast without a check and must hold a list of holds. An empty list only
        // shows a toast.
        List<OrderHold> orderHoldList = (List<OrderHold>) resultMap.get("serviceData");
        if (orderHoldList.size() > 0) {
            boolean isModifyOrder = true;
            // isModifyOrder is false only when the current order has no ordering items, and the
            // dialog receives it as its third argument.
            if (getOrderingItems().size() == 0) {
                isModifyOrder = false;
            }
            OrderHoldDialog orderHoldDialog = new OrderHoldDialog(
                    this,
                    orderHoldList,
                    isModifyOrder);
            orderHoldDialog.setDeleteListener(new OrderHoldDialog.OnOrderHoldDeleteListener() {
                @Override
                public void onOrderHoldDelete(long value) {
                   presenter.deleteOrderHold(value);
                }
            });
            orderHoldDialog.setSelectListener(
                    new OrderHoldDialog.OnOrderHoldSelectListener() {
                        @Override
                        public void onOrderHoldSelect(OrderHold oi) {
                            // Restoring is asynchronous. The presenter's result comes back through
                            // onHoldRestored together with this hold.
                            presenter.restoreOrderHold(oi);
                        }
                    });
            orderHoldDialog.show();
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Several presenter callbacks are empty here and do nothing unless a subclass overrides them.
     */
    public void onOrderPaid(Map<String,Object> resultMap) {
    }

    public void onOrderSaved(Map<String,Object> resultMap) {
    }

    public void onCustomerCleared() {
    }

    public void showKitchenItems() {
        List<OrderItem> itemList = new ArrayList<>();
        for (OrderItem orderItem : getOrderItems()) {
            // Items in status 0, 6, 7 or 2 are offered. Each is cloned and its clone set to status
            // 0, so choices in the dialog do not change the live items until the presenter applies
            // the returned list.
            if (orderItem.getStatus() == 0
                    || orderItem.getStatus() == 6
                    || orderItem.getStatus() == 7
                    || orderItem.getStatus() == 2) {
                OrderItem oi = orderItem.clone();
                oi.setStatus(0);
                itemList.add(oi);
            }
        }

        ItemSelectDialog dialog = new ItemSelectDialog(this, itemList);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<Object>() {
            @Override
            public void onResult(final Object result) {
                presenter.updateItemStatus(mOrder, (List<OrderItem>) result);
            }
        });
        dialog.show();
    }

    public void onOrderUpdated(Map<String,Object> resultMap) {
        // The order returned by the service replaces mOrder. Later reads through getOrder see the
        // updated order.
        mOrder = (Order) resultMap.get("serviceData");
        Toast.makeText(this, R.string.changeSuccess, Toast.LENGTH_LONG).show();
    }

    public void onOrderSubmitted(Map<String,Object> resultMap) {
        // The submitted order from the service is handed to the order editor, and this screen is
        // finished.
        isOrdered = true;
        mOrder = (Order) resultMap.get("serviceData");
        finish();
        FeatureUtil.openOrderEditor(this, mOrder, true);
    }

    public void onMenuLoaded(Map<String,Object> resultMap) {
    }

    public void onGiftsLoaded(List<MemberGift> list) {
        // The gift list is stored because onGiftDataReceived reads it later. The history request
        // must therefore follow this assignment. With no gifts, a notice is shown and no history
        // is loaded.
        this.memberGiftList = list;
        if (list.size() > 0) {
            presenter.loadGiftHistory(mOrder.getCustomer());
        } else {
            CancelableDialog.showTextResource(this, getTitle(), R.string.msgGiftNotification);
        }
    }

    public void onHoldRestored(final Map<String,Object> resultMap, final OrderHold oh) {
        List<OrderItem> list = (List<OrderItem>) resultMap.get("serviceData");
        // The restored items replace the ordering list rather than being merged with it.
        getOrderingItems().clear();
        getOrderingItems().addAll(list);
        Customer customer = oh.getCustomer();
        // The customer is taken from the hold only when it has one. Otherwise the current customer
        // stays and onOrderReady is not called.
        if (customer != null) {
            mOrder.setCustomerId(customer.getId());
            mOrder.setCustomerName(customer.getName());
            mOrder.setCustomer(customer);
            onOrderReady();
        }
        // resetToMenu recomputes totals, shows the menu, clears the back stack and syncs, so the
        // restored items are priced and shown.
        resetToMenu();
    }

    public void updateItemInfo(Map<String,Object> resultMap,OrderItem orderItem) {
        orderTakeFragment.onItemInfoUpdated(resultMap,orderItem);
    }

    public void onItemsLoaded(Map<String, Object> resultMap) {
        orderTakeFragment.onItemsLoaded(resultMap);
    }

    public void onOrderReloaded(Map<String, Object> resultMap) {
        orderTakeFragment.onOrderResult(resultMap);
    }

    public void onGiftDataReceived(Map<String,Object> resultMap) {

        List<Order> giftHistoryList = (List<Order>) resultMap.get("serviceData");
        // The dialog gets the live ordering list, the gifts stored by onGiftsLoaded and the
        // customer's past gift orders.
        showGiftRedeemDialog(memberGiftList, mOrder.getOrderingItems(),
                giftHistoryList);
    }

    private void showGiftRedeemDialog(List<MemberGift> gifts, List<OrderItem> orderedItems,
                                    List<Order> orders) {
        RewardRedeemDialog dialog = new RewardRedeemDialog(this, gifts, mOrder
                .getCustomer(), orderedItems, orders, isClosed);
        dialog.setTitle(R.string.giftRedeem);
        dialog.setListener(new app.dialog2.ActionDialog.ResultListener<Integer[]>() {
            @Override
            public void onResult(Integer[] result) {
                final Integer[] qtys = result;
                // Closed orders add the chosen gifts without a point check. Open orders must have
                // enough reward points for the whole selection.
                if (isClosed) {
                    addGiftItems(gifts, qtys);
                } else {
                    //check customer point
                    boolean ok = true;
                    double totalRedeemPoint = 0;
                    // qtys is read index by index alongside gifts. For example, gifts worth 50 and
                    // 20 points with quantities 1 and 2 total 90. A customer with 80 points gets
                    // no gifts added.
                    for (int i = 0; i < gifts.size(); i++) {
                        totalRedeemPoint =
                                totalRedeemPoint + gifts.get(i).getRewardPoint() * qtys[i];
                    }
                    if (totalRedeemPoint > mOrder.getCustomer().getRewardPoint()) {

                        ok = false;

                    }
                    if (ok) {
                        addGiftItems(gifts, qtys);
                    }
                }
            }
        });
        dialog.show();
    }

    private void addGiftItems(List<MemberGift> gifts, Integer[] qtys) {
        List<OrderItem> initItems = new ArrayList<>();
        // Existing gift items are removed first, so redeeming again replaces the earlier gift
        // selection instead of adding to it.
        for (OrderItem orderItem : mOrder.getOrderingItems()) {
            if (!orderItem.isGift()) {
                initItems.add(orderItem);
            }
        }
        mOrder.getOrderingItems().clear();
        mOrder.getOrderingItems().addAll(initItems);

        List<OrderItem> giftItems = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            // Only quantities above zero become items. Each gift item has price 0, is flagged as a
            // gift and records its reward points.
            if (qtys[i] > 0) {
                MemberGift g = gifts.get(i);
                Item menuItem = g.getItem();
                OrderItem oi = PosUtils.createOrderItem(g.getCategory(), menuItem, qtys[i]);
                oi.setPrice(0d);
                oi.setGift(true);
                oi.setGiftRewardPoint(g.getRewardPoint());
                giftItems.add(oi);
            }
        }
        mOrder.getOrderingItems().addAll(giftItems);
        // update ui
        refreshOrderInfo();
        refreshMenuPane();
    }

    public void onPaymentCompleted(Map<String,Object> resultMap, OrderPayload payload, boolean autoClose) {

    }


    public void onStatusChanged(Map<String,Object> resultMap) {
    }

    /**
     * Returns true when every gift item in getOrderItems has status 1. An order with no gift items
     * also returns true.
     */
    public boolean allGiftsSettled() {
        // check all gift are reedemed
        for (OrderItem detail : mOrder.getOrderItems()) {
            if (detail.isGift()) {
                if (detail.getStatus() != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onReceiptPrinted(Map<String,Object> resultMap) {

    }

    public void onTableChanged(Map<String,Object> resultMap) {

    }

    public void onOrderLoaded(Map<String, Object> resultMap) {
    }

    public void onSubmitOrder() {
    }

    public void onWaiterChangeSuccess(Map<String, Object> resultMap) {
    }

    public void showTransferTableDialog(Map<String, Object> resultMap) {
    }

    public void onOrderTransferResult(Map<String, Object> resultMap) {
    }

    public void onSplitResult(Map<String, Object> resultMap, app.dialog2.OrderItemsDialog2 dialog, boolean print) {
    }

    /**
     * Subclasses decide what happens once a customer is set or a hold is restored with a customer.
     */
    protected abstract void onOrderReady();

    /**
     * Used after a hold restore. Totals are recomputed, the right container goes back to the menu,
     * and the whole back stack is popped so single-pane navigation starts over.
     */
    public void resetToMenu() {
        // update order information.
        OrderCalculator.calculate(mOrder, getOrderingItems());
        // update order ui
        if (twoPane) {
            refreshOrderInfo();
        }
        //go back to rightFragment
        showMenuFragment();

        // clear the back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The display goes back to the welcome text, with no amount, because no single item is in
        // focus.
        if (customerDisplayEnabled) {
            customerDisplay.show(getString(R.string.lbWelcome),
                    "");
        }
        //sync order
        CfdOrderSender.printOrder(this, new AppPreferences(this), mOrder);
    }

    /**
     * Show customer select dropDownList, dialog shows to user to select customer
     * or sign up new customer. The order is finalized when the dialog returns.
     */
    public void showCustomerSelect(List<Customer> list, final Customer customer) {
        // The dialog gets the customer launcher, so a customer created from the picker arrives in
        // onActivityResult as request 6. Any result from this dialog runs finalizeOrder.
        OrderActions dialog = new OrderActions(this, customerLauncher, mOrder, list, customer);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<Order>() {
            @Override
            public void onResult(Order result) {
                finalizeOrder();
            }
        });
        dialog.show();
    }

    public void updateOrderItem(Map<String, Object> resultMap, OrderItem orderItem) {
        orderTakeFragment.onOrderItemUpdated(resultMap, orderItem);
    }

    public void updateOrderSummary(Order order, List<OrderItem> orderItems) {
        orderTakeFragment.updateSummary(order, orderItems);
    }

    /**
     * Open order cancel dialog.
     */
    public void showCancelOrder() {
        List<Note> noteList = presenter.getCancelReasons();
        final NoteDialog dialog = new NoteDialog(this, null, noteList);
        dialog.setTitle(R.string.titleCancelOrder);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String reason) {
                // Cancellation stamps the end time and makes the current user both cashier and
                // cancel person, records the reason and sets status 2 before the presenter
                // persists the order.
                mOrder.setEndTime(TimeUtils.getCurrentDateTime());
                mOrder.setCashierName(currentUser.getAccount());
                mOrder.setCancelPerson(mOrder.getCashierName());
                mOrder.setCancelReason(reason);
                mOrder.setStatus(2);
                presenter.cancelOrder(mOrder);
            }
        });
        dialog.show();
    }

    /**
     * Method handle modify number of customer.
     */
    public void showModifyPersonNum() {
        QuantityDialog dialog = new QuantityDialog(this, mOrder.getPersonNum() + "");
        dialog.setTitle(R.string.titleModifyPersonNum);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String result) {
                // Input that does not parse becomes 0. A saved order is recalculated over all its
                // order items and persisted. A new order only has the count set, and its totals
                // are computed later.
                int orderPersonNum = ValueParser.parseIntOrZero(result);
                if (mOrder.getId() > 0) {
                    getOrder().setPersonNum(orderPersonNum);
                    OrderCalculator.calculate(getOrder(), getOrder().getOrderItems());
                    presenter.updatePersonNum(getOrder());
                } else {
                    mOrder.setPersonNum(orderPersonNum);
                }
            }
        });
        dialog.show();
    }

    void handleBack() {
        // In two-pane mode back always asks to exit. In single-pane mode, popping a level flips
        // isOrdered to the view being returned to: leaving the menu returns to the order list, and
        // leaving the order list returns to the menu.
        if (twoPane) {
            confirmExit();
        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragment);
                if (fragment instanceof MenuFragment) {
                    isOrdered = true;
                    fragmentManager.popBackStack();

                } else if (fragment instanceof OrderTakeFragment) {
                    isOrdered = false;
                    fragmentManager.popBackStack();
                }
            } else {
                // With an empty back stack, back also goes to the exit confirmation.
                confirmExit();
            }
        }
    }

    /**
     * show two btn, discard the order or continue the order.
     * Fragment calls this method when user press back button from top action bar.
     */
    private void confirmExit() {
        // With order type 1 and an unsaved order, confirming goes home and sends no result back.
        // Otherwise the order is returned at once when there are no ordering items or the type is
        // 2, and after a confirmation in every other case.
        if (orderType == 1 && mOrder.getId() == 0) {
            // confirm to exit when quick sale mode.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.confirmExit);
            dialog.setListener(new ConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    ActivityUtils.openHome(TakeOrderAbstractActivity.this);
                }
            });
            dialog.show();
        } else {
            if (mOrder.getOrderingItems().size() == 0 || orderType == 2) {
                returnOrderResult();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(R.string.confirmExit);
                dialog.setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        returnOrderResult();
                    }

                });
                dialog.show();
            }
        }
    }

    /**
     * Return the order to the calling activity and finish.
     */
    private void returnOrderResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result uses the same "bundleOrder" key as the launching extras, so the caller can
        // read it back the same way.
        bundle.putParcelable("bundleOrder", mOrder);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // These fields keep the most recently attached fragment of each kind. They are not cleared
        // when a transaction replaces that fragment.
        if (fragment instanceof OrderTakeFragment) {
            orderTakeFragment = (OrderTakeFragment) fragment;
        } else if (fragment instanceof MenuFragment) {
            menuFragment = (MenuFragment) fragment;
        }
    }

    @Override
    protected TakeOrderPresenter createPresenter() {
        return new TakeOrderPresenter(this);
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        //sync order
        CfdOrderSender.sendOrder(this, new AppPreferences(this), mOrder);
        // Unlike every other sync point, which uses printOrder, destruction uses sendOrder. The
        // display is reset to welcome only when enabled, but it is always closed.
        if (customerDisplayEnabled) {
            customerDisplay.show(getString(R.string.lbWelcome),
                    "");
        }
        customerDisplay.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In single-pane mode, the Up button pops one back stack level when one exists. Every
        // other case, two-pane mode included, goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (!twoPane) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the order state
        outState.putParcelable("bundleOrder", mOrder);
        // These keys are the ones initActivity reads when savedInstanceState is not null.
        outState.putBoolean("bundleOrdered", isOrdered);
        outState.putInt("bundleOrderType", orderType);
        super.onSaveInstanceState(outState);
    }

    public Map<Integer, Course> getCourses() {
        return coursesStatus;
    }

    public void showMessage(int id) {
        CancelableDialog.showTextResource(this, getTitle(), id);
    }

    public void setOrdered(boolean ordered) {
        isOrdered = ordered;
    }


    public void setOrder(Order order) {
        this.mOrder = order;
    }

    public void showCourseDialog() {
        // The dialog gets the order and the course map. The items it returns are persisted through
        // the same updateItemStatus call used by showKitchenItems.
        OrderItemsDialog3 dialog = new OrderItemsDialog3(this, mOrder, coursesStatus);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> result) {
                List<OrderItem> updatedItems = result;
                // update the course status
                presenter.updateItemStatus(mOrder, updatedItems);
            }
        });
        dialog.show();
    }

    /**
     * Show the menu on the right and keep the current view in the back stack.
     */
    public void showMenu() {
        // isOrdered is set to false before the menu is pushed onto the back stack, so handleBack
        // sets it to true again when this entry is popped.
        isOrdered = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        TakeOrderFragment frag;
        if (alternateMenu) {
            frag = new AlternateMenuFragment();
        } else {
            frag = new OrderMenuFragment();
        }
        frag.setListener(this);
        ft.replace(R.id.rightFragment, frag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Show the order list on the right and keep the current view in the back stack.
     */
    public void showOrderList() {
        // isOrdered is set to true before the order list is pushed. It reuses the launch extras,
        // like the order list built in initFragments.
        isOrdered = true;
        OrderTakeFragment orderFragment = new OrderTakeFragment();
        orderFragment.setListener(this);
        orderFragment.setArguments(orderArgs);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.rightFragment, orderFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public Order getOrder() {
        return mOrder;
    }

    public boolean isOrdered() {
        return isOrdered;
    }

    public List<POSPrinterSetting> getPrinterSettings() {
        return printerList;
    }

    public POSPrinterSetting getReceiptPrinter() {
        return receiptPrinter;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return mPaymentList;
    }

    /**
     * Printing, receipts, kitchen items and gift checks read this list. Item edits, pricing and
     * holds work on getOrderingItems instead.
     */
    public List<OrderItem> getOrderItems() {
        return mOrder.getOrderItems();
    }

    public int getOrderType() {
        return mOrder.getOrderType();
    }

    public void printOrderTicket(boolean autoMode) {
        List<OrderItem> items = getOrderItems();
        // An empty item list shows a toast. Otherwise sendToPrinter checks the printer list and
        // picks the print mode.
        if (items.isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG)
                    .show();
        } else {
            sendToPrinter(mOrder, items, autoMode);
        }
    }

    public List<OrderItem> getOrderingItems() {
        return mOrder.getOrderingItems();
    }

    public boolean isAlternateMenu() {
        return alternateMenu;
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public boolean isClosed() {
        return isClosed;
    }
}
