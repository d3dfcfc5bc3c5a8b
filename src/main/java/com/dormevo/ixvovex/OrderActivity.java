/*
 * Drives an order-taking screen for an Order passed in by the launching intent or restored from
 * saved state. The screen shows a cart fragment (OrderTabsFragment) and an item grid fragment,
 * either side by side or one at a time in the right panel. Item edits, customer and gift
 * selection, holds, voids and printing are handed to the presenter or to dialogs. After most
 * changes the order is recalculated with OrderCalculator, the visible fragments are refreshed and
 * the order is passed to CfdOrderSender. Subclasses build the screen through initActivity, which
 * calls super.onCreate itself, and supply onMoreButtonClicked. Fragments report themselves through
 * onAttachFragment, which fills orderListFragment and orderMenuFragment; many methods then use
 * those fields without a null check.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.CancelableDialog;
import app.dialog.MessageDialog;
import app.bluetooth.BluetoothRes;
import app.util.TimeUtils;
import app.dialog2.ActionDialog;
import app.dialog2.OrderActions;
import app.dialog2.ItemSelectDialog;
import app.dialog2.NoteDialog;
import app.dialog2.OkCancelDialog;
import app.dialog2.OrderHoldDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.OrderItemsDialog3;
import app.dialog2.QuantityDialog;
import app.dialog2.RewardRedeemDialog;
import app.dialog2.TextInputDialog5;
import app.ui.helpers.BackPressRegistrar;
import app.ui.helpers.DateUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.messages.MessageIds;
import app.presenter.OrderPresenter;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import com.dormevo.ixvovex.StringIds;
import app.ui.FragmentAttachListener;
import app.ui.OrderTabsFragment;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.fragment.BaseOrderTakeFragment;
import com.dormevo.ixvovex.fragment.ItemGridFragment;
import com.dormevo.ixvovex.fragment.ItemGridFragment2;
import com.dormevo.ixvovex.fragment.KitchenNoteDialog;
import com.dormevo.ixvovex.fragment.KitchenNoteFragment2;
import com.dormevo.ixvovex.fragment.ModifierDialogFragment;
import com.dormevo.ixvovex.fragment.ModifierFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class OrderActivity extends BaseOrderActivity
        implements FragmentAttachListener {

    /**
     * Toolbar buttons bound in initViews; each is routed to onClick by identity comparison.
     */
    Button customerButton;
    Button deleteButton;
    Button rewardButton;
    ImageButton moreButton;
    private ImageButton kitchenButton;
    private ImageButton menuButton;
    /**
     * The order being edited, shared by every handler; it is replaced wholesale by
     * restartOrderActivity and onOrderSaved.
     */
    Order order;
    POSPrinterSetting receiptPrinterSetting;
    POSPrinterSetting kitchenPrinterSetting;
    /**
     * Results of activities started with this launcher go to restartOrderActivity, which
     * relaunches the screen with the returned order.
     */
    protected final ActivityResultLauncher<Intent> orderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> restartOrderActivity(result));
    /**
     * In single-pane mode, true makes setupFragments show the cart rather than the item grid. The
     * flag is carried through saved state and the restart intent.
     */
    boolean ordered;
    /**
     * True when the order's status is 4, set once in initActivity; gift selection then skips the
     * reward-point balance check.
     */
    boolean finished;
    /**
     * Stays an empty map unless courses are enabled and the order type is 0, in which case
     * initActivity loads it from the presenter; it is passed to OrderItemsDialog3.
     */
    Map<Integer, Course> courseMap = new HashMap<>();
    FragmentManager fragmentManager;
    OrderTabsFragment orderListFragment;
    private BaseOrderTakeFragment orderMenuFragment;
    /**
     * Handed to the customer dialog so a customer created there comes back through
     * handleCustomerResult.
     */
    private final ActivityResultLauncher<Intent> customerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleCustomerResult(result));
    /**
     * Read from the "bundleOrderType" extra with default 0 and used only by confirmExit and saved
     * state. It is separate from order.getOrderType(), which getOrderType returns.
     */
    private int orderType;


    /**
     * Taken from helper.isSeparateItem(); when false, saveOrderLocally merges equal order lines
     * after pricing.
     */
    private boolean priceInclusive;
    private boolean busy = false;
    /**
     * Reloads promotionDiscounts from app and removes, through the iterator, every promotion that
     * fails its date-time span, its daily hours or its weekday. A promotion must pass all three
     * checks to stay.
     */
    private void removeExpiredPromotions() {
        promotionDiscounts = app.getPromotionDiscounts();
        int day = TimeUtils.getCurrentDayOfWeek();

        Iterator<PromotionDiscount> iterator = promotionDiscounts.iterator();

        while (iterator.hasNext()) {
            PromotionDiscount p = iterator.next();

            // Check date
            if (!DateUtils.isDateTimeInAppRange(p.getStartDate() + " " + p.getStartTime(),
                    p.getEndDate() + " " + p.getEndTime())) {
                iterator.remove();
                // Continue after a removal so the same element is not removed a second time, which
                // the iterator would reject with IllegalStateException.
                continue;
            }
            // Check time
            if (!DateUtils.isNowInTimeRange(p.getStartTime(), p.getEndTime())) {
                iterator.remove();
                continue;
            }
            // Check weekday
            if (!PosUtils.isDiscountOnDay(day, p)) {
                iterator.remove();
            }
        }
    }

    /**
     * rewardQuantity is indexed in parallel with memberRankings and must have at least as many
     * entries; entries of zero or less add nothing.
     */
    private void addGiftItems(final List<MemberGift> memberRankings, Integer[] rewardQuantity) {
        // Remove gift items before adding the selected ones
        List<OrderItem> itemList = new ArrayList<>();
        // Keeps only non-gift lines, so a new selection replaces earlier gift lines instead of
        // adding to them. Example: items A and gift B x2, then a selection of B=1, leaves A and
        // gift B x1.
        for (OrderItem oi : order.getOrderingItems()) {
            if (!oi.isGift()) {
                itemList.add(oi);
            }
        }
        // Clearing and refilling the existing list keeps the same list instance that
        // getOrderingItems hands to other code.
        order.getOrderingItems().clear();
        order.getOrderingItems().addAll(itemList);
        itemList = new ArrayList<>();
        for (int i = 0; i < memberRankings.size(); i++) {
            if (rewardQuantity[i] <= 0) continue;
            MemberGift gift = memberRankings.get(i);
            Item item = gift.getItem();
            // Each gift line is priced at zero and carries its point cost per unit, so it adds no
            // amount to the order.
            OrderItem oi = PosUtils.createOrderItem(gift.getCategory(), item, rewardQuantity[i]);
            oi.setPrice(0.0);
            oi.setGift(true);
            oi.setGiftRewardPoint(gift.getRewardPoint());
            itemList.add(oi);
        }
        order.getOrderingItems().addAll(itemList);
        refreshOrderItems();
        refreshOrderDetail();
    }

    /**
     * The dialog returns one quantity per gift, in the same order as gifts; the listener applies
     * them through addGiftItems.
     */
    private void showGiftSelection(final List<MemberGift> gifts,
                           final List<OrderItem> items, List<Order> finishedOrders) {
        RewardRedeemDialog d =
                new RewardRedeemDialog(this, gifts,
                        order.getCustomer(), items, finishedOrders, finished);
        d.setTitle(StringIds.redeemGift);
        d.setListener(new ActionDialog.ResultListener<Integer[]>() {
            @Override
            public void onResult(Integer[] result) {
                // For a finished order the quantities are applied without checking the customer's
                // points.
                if (finished) {
                    addGiftItems(gifts, result);
                } else {
                    // Example: gifts costing 100 and 50 points chosen at quantities 1 and 2 total
                    // 200 points. They are applied only if the customer holds at least 200;
                    // otherwise the selection is dropped and the order is unchanged.
                    double rewardTotal = 0.0;
                    for (int i = 0; i < gifts.size(); i++) {
                        rewardTotal += gifts.get(i).getRewardPoint() * result[i];
                    }
                    if (rewardTotal <= order.getCustomer().getRewardPoint()) {
                        addGiftItems(gifts, result);
                    }
                }
            }
        });
        d.show();
    }

    /**
     * Places the first fragments without a back stack entry, so they are the root the back handler
     * falls back to.
     */
    private void setupFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 fragment;
        // Two panes: the cart goes in the left panel and the item grid in the right, each panel
        // sized by a weight from helper. compactLayout picks ItemGridFragment2 over
        // ItemGridFragment.
        if (twoPane) {
            float leftWeight = helper.getDisplayTakeOrderLeftWeight();
            float rightWeight = helper.getDisplayTakeOrderRightWeight();
            FrameLayout fl = findViewById(ResourceIds.leftPanel);
            fl.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight));
            fl = findViewById(ResourceIds.rightPanel);
            fl.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));

            OrderTabsFragment cart = new OrderTabsFragment();
            cart.setFragmentListener(this);
            cart.setArguments(arguments);
            ft.replace(ResourceIds.leftPanel, cart);

            if (compactLayout) {
                fragment = new ItemGridFragment2();
            } else {
                fragment = new ItemGridFragment();
            }
            fragment.setFragmentListener(this);
            ft.replace(ResourceIds.rightPanel, fragment);
        } else {

            // Single pane: only one fragment fits, and ordered decides whether it is the cart or
            // the item grid.
            if (ordered) {
                OrderTabsFragment cart = new OrderTabsFragment();
                cart.setFragmentListener(this);
                cart.setArguments(arguments);
                ft.replace(ResourceIds.rightPanel, cart);
            } else {
                if (compactLayout) {
                    fragment = new ItemGridFragment2();
                } else {
                    fragment = new ItemGridFragment();
                }
                fragment.setFragmentListener(this);
                ft.replace(ResourceIds.rightPanel, fragment);
            }
        }
        ft.commit();
    }

    /**
     * Pops the back stack in single-pane mode, otherwise asks before leaving.
     */
    private boolean handleBackPressed() {
        if (!twoPane) {
            // Back stack entries come only from showOrderDetailWithBackStack and
            // showOrderListFragment. Before popping, ordered is set to match the panel the pop is
            // leaving, so a later setupFragments picks the matching fragment.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment f = fragmentManager.findFragmentById(ResourceIds.rightPanel);
                if (f instanceof BaseOrderTakeFragment) {
                    ordered = true;
                } else if (f instanceof OrderTabsFragment) {
                    ordered = false;
                }
                fragmentManager.popBackStack();
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
        // Always reports the back press as handled, so the default back behaviour never runs here.
        return true;
    }

    private void openOrderHome() {
        ActivityUtils.openHome(this);
    }

    /**
     * Does nothing unless the result is RESULT_OK with data. The order read from "bundleOrder"
     * then replaces the current one, and the same concrete subclass is started again with it.
     */
    private void restartOrderActivity(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Bundle extras = result.getData().getExtras();
                order = extras.getParcelable("bundleOrder");
                Intent intent;
                BaseOrderActivity host = this;
                // Picks the launch class from this activity's runtime type; any subclass not
                // listed falls back to OrderTakeActivity.
                if (host instanceof OrderTakeActivity) {
                    intent = new Intent(this, OrderTakeActivity.class);
                } else if (host instanceof OrderTakeDeliveryActivity) {
                    intent = new Intent(this, OrderTakeDeliveryActivity.class);
                } else if (host instanceof OrderTakeoutActivity) {
                    intent = new Intent(this, OrderTakeoutActivity.class);
                } else if (host instanceof OrderTakeRetailActivity) {
                    intent = new Intent(this, OrderTakeRetailActivity.class);
                } else if (host instanceof OrderTakeQuickServiceActivity) {
                    intent = new Intent(this, OrderTakeQuickServiceActivity.class);
                } else {
                    intent = new Intent(this, OrderTakeActivity.class);
                }

                // The new instance receives the order and ordered through extras read by
                // initActivity. "bundleOrderType" is not passed, so its orderType starts at the
                // default 0.
                finish();
                intent.putExtra("bundleOrder", order);
                intent.putExtra("bundleOrdered", ordered);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * A customer created from the customer dialog is appended to customers, and the dialog is
     * reopened with that customer preselected.
     */
    private void handleCustomerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Bundle extras = result.getData().getExtras();
                Customer customer = extras.getParcelable("bundleCustomer");
                customers.add(customer);
                showCustomerDialog(customers, customer);
            }
        }
    }

    /**
     * refreshOrder recalculates the now-empty order and resets the panels and back stack.
     */
    private void clearOrderItems() {
        getOrderingItems().clear();
        refreshOrder();
    }

    private void finishOrder() {
        finishWithResult();
    }

    /**
     * After a change to a single line, refreshes the cart and two-pane grid and passes the order
     * to CfdOrderSender.
     */
    private void updateOrderItem(OrderItem orderItem) {
        refreshOrderItems();
        refreshOrderDetail();
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * An unsaved order (id 0) with orderType 1 always asks before leaving. Otherwise an empty cart
     * or orderType 2 leaves at once, returning the order, and any other case asks first. Example:
     * orderType 0 with two lines shows the confirm dialog with ScaleCallback3.
     */
    private void confirmExit() {
        if (orderType == 1 && order.getId() == 0) {
            CancelableDialog.showResources(this, StringIds.confirm, StringIds.confirmExit,
                    new ScaleCallback2(this));
            return;
        }
        if (order.getOrderingItems().isEmpty() || orderType == 2) {
            finishWithResult();
            return;
        }
        CancelableDialog.showResources(this, StringIds.confirm, StringIds.confirmExit,
                new ScaleCallback3(this));
    }

    /**
     * Returns the order under "bundleOrder", the same key restartOrderActivity and initActivity
     * read.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Steps run in a fixed order: promotions are reset and reapplied, member pricing is laid over
     * them, lines may be merged, and totals are calculated last so they reflect every earlier
     * step.
     */
    private void saveOrderLocally() {
        //reset and apply promotion discount
        PosUtils.applyPromotionDiscounts(promotionDiscounts, priceInclusive, getOrderingItems());
        //apply member price
        OrderPricing.applyMemberPricing(priceInclusive, order, getOrderingItems(), getString(StringIds.memberPrice));
        //merge item in list
        if (!priceInclusive) {
            OrderItemUtils.mergeEqualItems(getOrderingItems());
        }
        OrderCalculator.calculate(order, getOrderingItems());
    }

    private void saveOrder() {
        // A saved order only sends its customer change through the presenter. An unsaved one is
        // repriced locally, and the cart and customer button are refreshed.
        if (order.getId() > 0) {
            presenter.updateCustomer(order);
        } else {
            PosUtils.applyPromotionDiscounts(promotionDiscounts, priceInclusive, getOrderingItems());
            OrderPricing.applyMemberPricing(priceInclusive, order, getOrderingItems(), getString(StringIds.memberPrice));
            Fragment cart = fragmentManager.findFragmentById(ResourceIds.leftPanel);
            if (cart instanceof OrderTabsFragment) {
                ((OrderTabsFragment) cart).showCurrentTab();
            }
            updateCustomerInfo();
            CfdOrderSender.printOrder(this, helper, order);
        }
    }

    /**
     * These static entry points let other classes reach the private handlers; for example, the
     * listener in showCustomerDialog calls saveOrderStatic.
     */
    public static void onOrderActivityResult(OrderActivity target, ActivityResult result) {
        target.restartOrderActivity(result);
    }

    public static boolean handleBackPressedStatic(OrderActivity target) {
        return target.handleBackPressed();
    }

    public static void openOrderHomeStatic(OrderActivity target) {
        target.openOrderHome();
    }

    public static void onCustomerResultStatic(OrderActivity target, ActivityResult result) {
        target.handleCustomerResult(result);
    }

    public static void clearOrderItemsStatic(OrderActivity target) {
        target.clearOrderItems();
    }

    public static void finishOrderStatic(OrderActivity target) {
        target.finishOrder();
    }

    static void saveOrderStatic(OrderActivity target) {
        target.saveOrder();
    }

    static void addGiftItemsStatic(OrderActivity target, List gifts, Integer[] rewards) {
        target.addGiftItems(gifts, rewards);
    }

    /**
     * Replaces the right panel with a fresh item grid without a back stack entry.
     */
    private void showOrderDetail() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 itemGridFragment;
        if (compactLayout) {
            itemGridFragment = new ItemGridFragment2();
        } else {
            itemGridFragment = new ItemGridFragment();
        }
        itemGridFragment.setFragmentListener(this);
        ft.replace(ResourceIds.rightPanel, itemGridFragment);
        ft.commit();
    }

    /**
     * Lines the dialog returns are sent to the presenter for this order; courseMap lets the dialog
     * work with courses when they were loaded.
     */
    void showOrderItemsDialog() {
        OrderItemsDialog3 d = new OrderItemsDialog3(this, order, courseMap);
        d.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> orderItems) {
                presenter.addOrderItems(order, orderItems);
            }
        });
        d.show();
    }

    /**
     * Only in two-pane mode, where the right panel always holds the grid; in single-pane mode it
     * may hold the cart.
     */
    public void refreshOrderDetail() {
        if (twoPane) {
            showOrderDetail();
        }
    }


    @Override
    protected OrderPresenter createPresenter() {
        return new OrderPresenter(this);
    }

    /**
     * Assumes nothing about attachment: does nothing until the cart fragment has attached.
     */
    void refreshOrderList() {
        if (orderListFragment != null) {
            orderListFragment.showCurrentTab();
        }
    }

    /**
     * Syncs the selected line from its item and appends it as a new line; no merging happens on
     * this path.
     */
    public void addItemToOrder(Item item, OrderItem selectedItm) {
        PosUtils.refreshOrderItem(selectedItm, item);
        getOrderingItems().add(selectedItm);
        updateOrderItem(selectedItm);
    }

    /**
     * Unlike refreshOrderList, this assumes the cart fragment is attached.
     */
    public void refreshSummary() {
        orderListFragment.showItemTab();
    }

    /**
     * The text entered is saved as the hold note. Ordering items are first copied into the order's
     * item list and the subtotal updated, so the hold carries the current cart.
     */
    void showCheckoutDialog() {
        TextInputDialog5 dialog = new TextInputDialog5(this);
        dialog.setTitle(StringIds.holdNote);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String value) {
                order.setOrderItems(getOrderingItems());
                OrderPricing.updateSubTotal(order,order.getOrderItems());
                presenter.holdOrder(order, value, user.getAccount());
            }
        });
        dialog.show();
    }

    /**
     * Switches the cart fragment to its payment tab, if the fragment has attached.
     */
    void refreshOrderItems() {
        if (orderListFragment != null) {
            orderListFragment.showPaymentTab();
        }
    }

    public void onOrdersLoaded(List<Order> orders) {
    }

    /**
     * Replaces the cart with the held lines. The customer is copied only if the hold has one;
     * otherwise the current customer stays, then totals and panels are rebuilt.
     */
    public void loadHeldOrder(List<OrderItem> orderItemList, OrderHold hold) {
        // Insert orderItems to list
        getOrderingItems().clear();
        getOrderingItems().addAll(orderItemList);
        Customer customer = hold.getCustomer();
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomer(customer);
            updateCustomerInfo();
        }
        refreshOrder();
    }

    public void notifyOrderItemChanged(List<Order> listOrders, OrderItem orderItem) {
        orderListFragment.updateOrders(listOrders, orderItem);
    }

    /**
     * An empty list only shows a toast. Otherwise the dialog gets whether the current cart has
     * items, and its delete and select actions are passed to the presenter.
     */
    public void showHoldOrders(List<OrderHold> orderHoldList) {
        if (!orderHoldList.isEmpty()) {
            boolean enableLoad = !getOrderingItems().isEmpty();
            OrderHoldDialog hd = new OrderHoldDialog(this, orderHoldList, enableLoad);
            hd.setDeleteListener(new OrderHoldDialog.OnOrderHoldDeleteListener() {
                @Override
                public void onOrderHoldDelete(long holdId) {
                    presenter.deleteHold(holdId);
                }
            });
            hd.setSelectListener(new OrderHoldDialog.OnOrderHoldSelectListener() {
                @Override
                public void onOrderHoldSelect(OrderHold orderHold) {
                    presenter.loadHoldItems(orderHold);
                }
            });
            hd.show();
        } else {
            Toast.makeText(this, MessageIds.noHoldOrder, Toast.LENGTH_LONG).show();
        }
    }

    public void onTablesLoaded(List<Table> tables) {
    }


    void handleMenuClick(View v) {
        orderMenuFragment.showSearchPopup(v);
    }

    public void onOrderLoaded(Order order) {
        orderListFragment.updateOrder(order);
    }

    public void onOrderResponse(ApiResponse<Order> response) {
        orderListFragment.onOrderResponse(response);
    }

    public void showGiftSelectionForOrders(List<Order> finishedOrders) {
        showGiftSelection(memberGifts, order.getOrderingItems(), finishedOrders);
    }

    /**
     * The button shows the customer name or a generic label. The reward button is visible only for
     * a customer whose member type is a reward type, and the permission check with code 16 can
     * still hide it afterwards.
     */
    protected void updateCustomerInfo() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(StringIds.customer));
        }

        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType m = customer.getMemberType();
            if (m != null && m.getIsReward()) {
                rewardButton.setVisibility(View.VISIBLE);
            } else {
                rewardButton.setVisibility(View.GONE);
            }
        } else {
            rewardButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            rewardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closes this screen before opening the result screen with the returned order.
     */
    public void onOrderSubmitted(ApiResponse<Order> response) {
        finish();
        ActivityUtils.openOrderResult(this, response.getData(), true);
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * Lines with status 0, 2, 6 or 7 are offered for resending. Status 0 is set on the clone, not
     * on the line in the order, and the selected clones are sent to the presenter as new lines.
     */
    void showResendItemsDialog() {
        List<OrderItem> items = new ArrayList<>();
        for (OrderItem orderItem : getOrderItems()) {
            if (orderItem.getStatus() == 0
                    || orderItem.getStatus() == 6
                    || orderItem.getStatus() == 7
                    || orderItem.getStatus() == 2) {
                OrderItem item = orderItem.clone();
                item.setStatus(0);
                items.add(item);
            }
        }

        ItemSelectDialog dialog = new ItemSelectDialog(this, items);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> orderItems) {
                presenter.addOrderItems(order, orderItems);
            }
        });
        dialog.show();
    }
    
    public void setOrder(Order order) {
        this.order = order;
    }

    public Map<Integer, Course> getCourseMap() {
        return courseMap;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    /**
     * With gifts available, the presenter loads the customer's orders next; with none, a message
     * is shown instead.
     */
    public void  setMemberGifts(List<MemberGift> memberGifts) {
        this.memberGifts = memberGifts;
        if (!memberGifts.isEmpty()) {
            presenter.loadCustomerOrders(order.getCustomer());
        } else {
            MessageDialog.showTextAndResource(this, getTitle(), StringIds.noMemberGift);
        }
    }

    protected abstract void onMoreButtonClicked(ImageButton moreButton);

    /**
     * Must run after setContentView, since it looks up the buttons in the inflated layout; every
     * button then goes through onClick.
     */
    void initViews() {
        customerButton = findViewById(ResourceIds.btnCustomer);
        deleteButton = findViewById(ResourceIds.btnDelete);
        rewardButton = findViewById(ResourceIds.btnReward);
        kitchenButton = findViewById(ResourceIds.btnKitchen);
        moreButton = findViewById(ResourceIds.btnMore);
        menuButton = findViewById(ResourceIds.btnMenu);

        rewardButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        kitchenButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

    }

    public Order getOrder() {
        return order;
    }

    public ActivityResultLauncher<Intent> getOrderLauncher() {
        return orderLauncher;
    }

    /**
     * Returns the order's own type, not the orderType field read from the intent.
     */
    public int getOrderType() {
        return order.getOrderType();
    }

    public void setMenuButtonVisible(boolean visible) {
        if (visible) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    public List<OrderItem> getOrderItems() {
        return order.getOrderItems();
    }

    /**
     * The dialog edits this activity's order directly, so the listener ignores the returned value
     * and saves through saveOrderStatic.
     */
    public void showCustomerDialog(List<Customer> customers, Customer customer) {
        OrderActions customerDialog = new OrderActions(this, customerLauncher, order, customers, customer);
        customerDialog.setListener(new OkCancelDialog.OkCancelResultListener<Order>() {
            @Override
            public void onResult(Order order) {
                OrderActivity.saveOrderStatic(OrderActivity.this);
            }
        });
        customerDialog.show();
    }

    public List<OrderItem> getOrderingItems() {
        return order.getOrderingItems();
    }

    void showErrorMessage(int resId) {
        MessageDialog.showTextAndResource(this, getTitle(), resId);
    }


    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public POSPrinterSetting getReceiptPrinterSetting() {
        return receiptPrinterSetting;
    }

    public void setKitchenButtonVisible(boolean visible) {
        if (visible) {
            kitchenButton.setVisibility(View.VISIBLE);
        } else {
            kitchenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes a new grid over the current panel with a back stack entry, so back returns to the
     * previous panel; ordered is cleared first.
     */
    public void showOrderDetailWithBackStack() {
        ordered = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 itemGridFragment;
        if (compactLayout) {
            itemGridFragment = new ItemGridFragment2();
        } else {
            itemGridFragment = new ItemGridFragment();
        }
        itemGridFragment.setFragmentListener(this);
        ft.replace(ResourceIds.rightPanel, itemGridFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void onOrdersUpdated(List<Order> orders, OrderItemsDialog2 orderItemsDialog, boolean running) {
    }

    /**
     * Same as showOrderDetailWithBackStack but pushes the cart instead of the grid, again clearing
     * ordered.
     */
    public void showOrderListFragment() {
        ordered = false;
        OrderTabsFragment cart = new OrderTabsFragment();
        cart.setFragmentListener(this);
        cart.setArguments(arguments);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.rightPanel, cart);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void onOrderCreated(ApiResponse<Order> response) {
    }

    /**
     * Recalculates totals, refreshes the cart in two-pane mode and puts a fresh grid in the right
     * panel. It then pops every back stack entry, including the first, so back no longer returns
     * to panels pushed earlier.
     */
    void refreshOrder() {
        OrderCalculator.calculate(order, getOrderingItems());
        if (twoPane) {
            refreshOrderItems();
        }
        showOrderDetail();
        fragmentManager.popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CfdOrderSender.printOrder(this, helper, order);
    }

    public void onOrderUpdated(ApiResponse<Order> response) {
    }

    public void sendOrderItems(Order order, List<OrderItem> orderItems) {
        orderListFragment.showItems(order, orderItems);
    }

    public void printOrder(Order order) {
        orderListFragment.showOrder(order);
    }

    public void submitOrder(Order order, List<OrderItem> orderItems) {
        orderListFragment.showOrderItems(order, orderItems);
    }


    public void onOrderSaved(ApiResponse<Order> response) {
        // The server copy replaces the local order, so later edits start from the saved state,
        // including its id.
        order = response.getData();
        Toast.makeText(this, StringIds.saveSuccess, Toast.LENGTH_LONG).show();
    }


    /**
     * Runs the full local repricing (promotions, member pricing, merge, totals) before refreshing.
     */
    public void onItemAdded(OrderItem orderItem) {
        saveOrderLocally();
        // Only refresh the order list in two-pane mode
        if (twoPane) {
            refreshOrderItems();
        }
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * Saved orders get the new count, a recalculation and a presenter update. Unsaved orders only
     * store the count locally until they are saved.
     */
    void showPersonNumDialog() {
        QuantityDialog qd = new QuantityDialog(this, "" + order.getPersonNum());
        qd.setTitle(StringIds.personNum);
        qd.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String value) {
                int i = ValueParser.parseIntOrZero(value);
                if (order.getId() > 0) {
                    getOrder().setPersonNum(i);
                    OrderCalculator.calculate(getOrder(), getOrder().getOrderItems());
                    presenter.updatePersonNum(getOrder());
                } else {
                    order.setPersonNum(i);
                }
            }
        });
        qd.show();
    }

    public void onPaymentResult(ApiResponse<Order> response) {
    }

    /**
     * An empty cart shows a toast. Otherwise the cart is copied into the order's items and the
     * subtotal updated, then the order is held either after asking for a note or directly with a
     * null note.
     */
    void checkoutOrder() {
        if (!getOrderingItems().isEmpty()) {
            if (helper.isUseHoldReason()) {
                showCheckoutDialog();
            } else {
                order.setOrderItems(getOrderingItems());
                OrderPricing.updateSubTotal(order,order.getOrderItems());
                presenter.holdOrder(order, null, user.getAccount());
            }
        } else {
            //display error message if no order item to hold
            Toast.makeText(this, StringIds.emptyOrder, Toast.LENGTH_LONG).show();
        }
    }

    public void updateOrderItemInfo(Order order, OrderItem orderItem) {
        orderListFragment.showOrderItem(order, orderItem);
    }

    /**
     * The item is stored in the shared arguments bundle, the intent extras, so the key stays there
     * for fragments later given the same bundle. The listener refreshes the cart on confirm.
     */
    public void showItemEditDialog(OrderItem orderItem) {
        KitchenNoteFragment2 dialog = new KitchenNoteFragment2();
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new KitchenNoteDialog.OnNoteConfirmListener() {
            @Override
            public void onConfirm() {
                refreshOrderItems();
            }
        });
    }

    public void onOrderCancelled(ApiResponse<Order> response) {
    }

    /**
     * Uses the same shared arguments bundle as showItemEditDialog, overwriting its
     * "bundleOrderItem" entry.
     */
    public void showItemDialog(OrderItem selectedItem) {
        ModifierFragment dialog = new ModifierFragment();
        arguments.putParcelable("bundleOrderItem", selectedItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setConfirmListener(new ModifierDialogFragment.ModifierConfirmListener() {
            @Override
            public void onConfirm() {
                refreshOrderItems();
            }
        });
    }
    /**
     * The chosen note becomes the cancel reason. The current account is recorded as cashier and
     * cancel person, and status 2 is set before the void request goes to the presenter.
     */
    void showCancelOrderDialog() {
        List<Note> noteList = presenter.getNotes();
        NoteDialog dialog = new NoteDialog(this,null,noteList);
        dialog.setTitle(StringIds.cancelReason);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String value ) {
                order.setCashierName(user.getAccount());
                order.setCancelPerson(order.getCashierName());
                order.setCancelReason(value);
                order.setStatus(2);
                presenter.voidOrder(order);
            }
        });
        dialog.show();
    }

    /**
     * Only recalculates totals; promotions and member pricing are not reapplied on removal.
     */
    public void onItemRemoved(OrderItem orderItem) {
        OrderCalculator.calculate(order, getOrderingItems());
        refreshOrderItems();
        refreshOrderDetail();
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * Runs the full local repricing, as onItemAdded does, then refreshes the cart tab and two-pane
     * grid.
     */
    public void onItemUpdated(OrderItem orderItem) {
        saveOrderLocally();
        refreshOrderList();
        refreshOrderDetail();
        CfdOrderSender.printOrder(this, helper, order);
    }



    /**
     * True when every gift line has status 1, including when there are no gift lines; onClick
     * blocks changing the customer otherwise.
     */
    public boolean allGiftsReturned() {
        for (OrderItem orderItem : order.getOrderItems()) {
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Type 1 returns to the table layout, type 8 to quick service, and any other type to home,
     * before this screen closes.
     */
    public void finishAndPrint() {
        if (order.getOrderType() == 1) {
            ActivityUtils.openTableLayout(this, 0);
        } else if (order.getOrderType() == 8){
            ActivityUtils.openQuickService(this);
        } else {
            ActivityUtils.openHome(this);
        }
        finish();
        Toast.makeText(this, getString(StringIds.saveSuccess), Toast.LENGTH_LONG).show();
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Keeps references to the cart and menu fragments as they attach; a newer fragment of either
     * kind replaces the stored one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof OrderTabsFragment) {
            orderListFragment = (OrderTabsFragment) fragment;
        } else if (fragment instanceof BaseOrderTakeFragment) {
            orderMenuFragment = (BaseOrderTakeFragment) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the button comparisons below only add to its
        // handling.
        super.onClick(v);
        if (v == customerButton) {
            if (allGiftsReturned()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, StringIds.giftPending, Toast.LENGTH_LONG).show();
            }
        } else if (v == rewardButton) {
            presenter.getDiscounts();
        } else if (v == deleteButton) {
            CancelableDialog.showResources(this, StringIds.confirm,
                    BluetoothRes.confirmDelete, new ScaleCallback(this));
        } else if (v == kitchenButton) {
            // The kitchen button opens the menu fragment's search popup, which assumes that
            // fragment has attached.
            handleMenuClick(v);
        } else if (v == moreButton) {
            onMoreButtonClicked(moreButton);
        } else if (v == menuButton) {
            // The menu button dispatches a back press, taking the same path as the system back
            // button.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The final order state is sent before the base class tears down the activity.
        CfdOrderSender.sendOrder(this, helper, order);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In single-pane mode the action bar's home button acts as back. The base handler runs in
        // both modes.
        if (item.getItemId() == android.R.id.home) {
            // ActionBar's Back button
            if (!twoPane) {
                getOnBackPressedDispatcher().onBackPressed();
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
        // Uses the same keys initActivity reads, so a recreated activity restores the order, the
        // pane state and orderType.
        outState.putParcelable("bundleOrder", order);
        outState.putBoolean("bundleOrdered", ordered);
        outState.putInt("bundleOrderType", orderType);
        super.onSaveInstanceState(outState);

    }
    /**
     * Sets up the activity with the given layout.
     *
     * @param layout Layout resource id
     */
    protected void initActivity(Bundle savedInstanceState, int layout) {
        // Calls the base onCreate here, so subclasses use this method as their creation path.
        super.onCreate(savedInstanceState);
        setContentView(layout);
        priceFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());

        View l = findViewById(ResourceIds.leftPanel);
        // Two-pane mode is chosen by the layout: it needs a left panel that exists and is visible.
        twoPane = l != null && l.getVisibility() == View.VISIBLE;

        arguments = getIntent().getExtras();
        // Without extras the activity finishes and returns early, leaving order null and no
        // fragments set up.
        if (arguments == null) {
            finish();
            return;
        }
        order = arguments.getParcelable("bundleOrder");
        ordered = arguments.getBoolean("bundleOrdered");
        orderType = arguments.getInt("bundleOrderType", 0);
        // Saved state takes precedence over the intent, so edits made before recreation are kept.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("bundleOrder");
            ordered = savedInstanceState.getBoolean("bundleOrdered");
            orderType = savedInstanceState.getInt("bundleOrderType");
        }

        finished = order.getStatus() == 4;
        printerSettings = app.getPrinterSettings();
        receiptPrinterSetting = app.getDefaultPrinterSetting();
        kitchenPrinterSetting = app.getKitchenPrinter();
        paymentMethods = app.getPaymentMethods();
        priceInclusive = helper.isSeparateItem();
        removeExpiredPromotions();
        // The current user's account overwrites any cashier name already on the order.
        order.setCashierName(user.getAccount());
        compactLayout = helper.isCategoryOnlyModel();
        // Courses are loaded only for order type 0 when the helper enables them.
        if (helper.isCourse() && order.getOrderType() == 0) {
            courseMap = presenter.getCourses();
        }

        fragmentManager = getSupportFragmentManager();
        customers = new ArrayList<>();
        setupFragments();
        // The order is sent on open only if it has ordering items or is already saved.
        if (!order.getOrderingItems().isEmpty() || order.getId() > 0) {
            CfdOrderSender.printOrder(this, helper, order);
        }
        // Registers handleBackPressed for back presses, the handler the menu button and home
        // action also reach.
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), this::handleBackPressed);
    }

    private List<PaymentMethod> paymentMethods;
    private List<MemberGift> memberGifts;
    /**
     * Starts empty in initActivity, is filled through setCustomers and grows with customers
     * created from the dialog.
     */
    List<Customer> customers;
    boolean twoPane;
    /**
     * The launching intent's extras; passed to every new cart fragment and also written to by the
     * item dialogs.
     */
    private Bundle arguments;
    private boolean compactLayout;
    List<POSPrinterSetting> printerSettings;
    private NumberFormatter priceFormatter;

    public List<POSPrinterSetting> getPrinterSettings() {
        return printerSettings;
    }

    /**
     * Checks the order's item list, not the cart of ordering items, before submitting.
     */
    void checkOrderAndSubmit(boolean resend) {
        if (getOrderItems().isEmpty()) {
            Toast.makeText(this, StringIds.noOrderItem, Toast.LENGTH_LONG).show();
            return;
        }
        submitOrderItems(order, getOrderItems(), resend);
    }

    public void refreshMenu() {
        orderMenuFragment.onOrderChanged();
    }

    /**
     * Requires at least one printer setting. Resends use print type 6 and first sends use type 5,
     * both with the last flag true.
     */
    public void submitOrderItems(Order order, List<OrderItem> orderItems, boolean isResend) {
        if (!printerSettings.isEmpty()) {
            if (isResend) {
                presenter.printOrder(order, orderItems, 6, true);
            } else {
                presenter.printOrder(order, orderItems, 5, true);
            }
        } else {
            //display error message if no printer is set up
            Toast.makeText(this, StringIds.noPrinter, Toast.LENGTH_LONG).show();
        }
    }

    public void refreshOrderItemsView() {
        orderListFragment.refreshItems();
    }

    /**
     * The receipt flag, end time and totals are set on a clone, so the live order is not marked.
     * It is printed with type 1 only when the receipt printer setting is enabled.
     */
    void printReceipt() {
        if (getOrderItems().isEmpty()) {
            //display error message if no order item to print
            Toast.makeText(this, StringIds.noOrderItem, Toast.LENGTH_LONG).show();
        } else {
            if (receiptPrinterSetting.isEnable()) {
                Order clone = order.clone();
                clone.setPrintReceipt(true);
                clone.setEndTime(TimeUtils.getCurrentTime());
                OrderCalculator.calculate(clone, getOrderItems());
                presenter.printOrder(clone, getOrderItems(), 1, false);
            } else {
                //display error message if no printer setting for receipt type enable
                Toast.makeText(this, StringIds.receiptPrinterDisabled, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onOrderPrinted(ApiResponse<Order> response) {
    }

}
