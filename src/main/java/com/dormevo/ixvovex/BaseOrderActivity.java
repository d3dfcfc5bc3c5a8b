/*
 * Base screen for taking and editing one order. initActivity reads the order from the intent
 * extras, or from saved state when there is some, loads printer, payment and promotion data, and
 * lays out either two panes or one swappable container of fragments. Item changes go to the
 * order's pending (ordering) items, which are recalculated through OrderCalculator, redrawn in the
 * attached OrderTabFragment or item picker, and sent to CfdOrderSender.printOrder. The presenter
 * reports back through the public callbacks such as setMemberGifts, showHoldOrders,
 * restoreHeldOrder and onOrderSubmitted. Subclasses provide the layout and showMoreMenu, and must
 * start through initActivity before anything touches order or fragmentManager.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import app.util.TimeUtils;
import app.dialog2.ActionDialog;
import app.dialog2.TextInputDialog5;
import app.dialog2.OrderActions;
import app.dialog2.RewardRedeemDialog;
import app.dialog2.OrderHoldDialog;
import app.dialog2.OkCancelDialog;
import app.dialog2.NoteDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.QuantityDialog;
import app.dialog2.ItemSelectDialog;
import app.dialog2.OrderItemsDialog3;
import app.res.ids.StringResIds;
import app.presenter.OrderPresenter;
import resources.ResourceIds;
import app.settings.FragmentAttachListener;
import app.settings.OrderTabFragment;
import app.common.CommonStrings;
import app.util.BackPressUtil;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.ui.helpers.DateUtils;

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
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.fragment.GridItemSelectFragment;
import com.dormevo.ixvovex.fragment.ItemSelectFragment;
import com.dormevo.ixvovex.fragment.KitchenNoteDialog;
import com.dormevo.ixvovex.fragment.KitchenNoteFragment2;
import com.dormevo.ixvovex.fragment.ModifierDialogFragment;
import com.dormevo.ixvovex.fragment.ModifierSelectFragment;
import com.dormevo.ixvovex.fragment.PromotionItemFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dialog.CancelableDialog;
import dialog.OkDialog;

/**
 * Fragments created here are given this activity as their attach listener, so onAttachFragment
 * fills orderFragment and popupFragment. Subclasses call initActivity from their creation path,
 * because it runs super.onCreate itself.
 */
public abstract class BaseOrderActivity extends PromotionBaseActivity<BaseOrderActivity,OrderPresenter> implements
        FragmentAttachListener {

    Button customerButton;

    Button rewardButton;

    Button clearButton;

    private ImageButton printButton;
    private ImageButton menuButton;

    ImageButton extraButton;

    /**
     * The intent extras bundle. The same Bundle object is handed to each OrderTabFragment, and the
     * remark and discount dialogs put "bundleOrderItem" into it before passing it on.
     */
    private Bundle arguments;

    /**
     * The order on screen. onOrderResult, onOrderReceived and setOrder replace it.
     * getOrderingItems returns its pending items and getCurrentOrderItems returns its orderItems
     * list.
     */
    Order order;

    FragmentManager fragmentManager;

    /**
     * Set in initActivity when the Sa view exists and is visible. It picks between the two-pane
     * and single-container paths in setupFragments, exitActivity, refreshOrder and onItemUpdated.
     */
    boolean twoPane;

    /**
     * In single-pane mode, true while the Ug container shows the order tab rather than the item
     * picker. It is saved in instance state and passed to the restarted screen in onOrderResult.
     */
    boolean ordered;

    /**
     * Taken from helper.isCategoryOnlyModel(). It selects PromotionItemFragment over
     * GridItemSelectFragment, and it is the only case in which refreshOrderFragment rebuilds the
     * picker.
     */
    private boolean tabletLayout;

    /**
     * Null until an OrderTabFragment attaches. refreshOrderItems and refreshOrderList skip their
     * call while it is null; the other forwarding methods call it directly.
     */
    OrderTabFragment orderFragment;

    /**
     * Holds the last ItemSelectFragment to attach. openPopupMenu does nothing while it is null.
     */
    private ItemSelectFragment popupFragment;

    List<POSPrinterSetting> printerSettings;

    private List<PaymentMethod> paymentMethods;

    List<Customer> customers;

    private NumberFormatter priceFormatter;

    /**
     * Starts as an empty map and is replaced by presenter.getCourses() only under the condition
     * checked in initActivity. It is handed to OrderItemsDialog3.
     */
    Map<Integer, Course> courseMap = new HashMap<>();

    private List<MemberGift> memberGifts;

    /**
     * Read from the "bundleOrderType" extra, with 0 when the extra is absent. confirmExit compares
     * it with 1 and 2 to decide whether leaving needs a confirmation.
     */
    private int orderMode;

    protected final ActivityResultLauncher<Intent> orderLauncher;
    private final ActivityResultLauncher<Intent> customerLauncher;

    POSPrinterSetting printerSetting;

    POSPrinterSetting kitchenPrinterSetting;

    private boolean loadedFlag = false;

    /**
     * Computed once in initActivity as order status == 4. When true, gift redemption skips the
     * reward point check.
     */
    boolean completed;

    /**
     * Taken from helper.isSeparateItem() and passed to promotion and member pricing. When it is
     * false, saveOrderOnly also merges equal items.
     */
    private boolean printOnSave;

    /**
     * Both launchers are registered in the constructor because AndroidX requires
     * registerForActivityResult before the activity is created. Results are routed to
     * onOrderResult and onCustomerResult.
     */
    public BaseOrderActivity() {
        orderLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> onOrderResult(result));
        customerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> onCustomerResult(result));
    }

    /**
     * Puts a new item-picking fragment into the Ug container, without a back-stack entry. Tablet
     * layout gets PromotionItemFragment and the other layout gets GridItemSelectFragment. Used by
     * refreshOrderFragment and refreshOrder.
     */
    private void replaceOrderFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        BaseFragment fragment;
        if (tabletLayout) {
            fragment = new PromotionItemFragment();
        } else {
            fragment = new GridItemSelectFragment();
        }
        fragment.setAttachListener(this);
        ft.replace(ViewIds.Ug, fragment);
        ft.commit();
    }

    /**
     * Reloads promotionDiscounts from the app on every call, then drops any promotion that fails
     * one of three checks. The first check gets start and end as "date time" strings joined with a
     * single space. The second gets the two times alone. The third gets the current day value with
     * the promotion.
     */
    private void filterPromotions() {
        promotionDiscounts = app.getPromotionDiscounts();
        int dayOfWeek = TimeUtils.getCurrentDayOfWeek();
        // An explicit iterator is used so that iterator.remove() can drop entries during the loop;
        // calling remove on the list inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<PromotionDiscount> iterator = promotionDiscounts.iterator();
        while (iterator.hasNext()) {
            PromotionDiscount promotion = iterator.next();
            String startTime = promotion.getStartDate() + " " + promotion.getStartTime();
            String endTime = promotion.getEndDate() + " " + promotion.getEndTime();
            if (!DateUtils.isDateTimeInAppRange(startTime, endTime)) {
                iterator.remove();
                continue;
            }

            if (!DateUtils.isNowInTimeRange(promotion.getStartTime(), promotion.getEndTime())) {
                iterator.remove();
                continue;
            }

            // dayOfWeek is read once before the loop, so every promotion is checked against the
            // same day even if the day changes while the loop runs.
            if (!PosUtils.isDiscountOnDay(dayOfWeek, promotion)) {
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds the pending items in two passes. First it keeps every non-gift line and drops all
     * earlier gift lines; then it adds one gift line per gift whose quantity is above 0.
     * quantities is indexed like gifts and must be at least as long. Example: gifts [A, B] with
     * quantities [2, 0] leave the regular items plus a single A line of quantity 2.
     */
    private void applyGifts(List<MemberGift> gifts, Integer[] quantities) {
        List<OrderItem> listRemove = new ArrayList<>();
        for (OrderItem orderItem : order.getOrderingItems()) {
            if (!orderItem.isGift()) {
                listRemove.add(orderItem);
            }
        }

        // Clearing and refilling the list keeps the same list object that getOrderingItems()
        // returns, instead of swapping in listRemove, whose name notwithstanding holds the items
        // being kept.
        order.getOrderingItems().clear();
        order.getOrderingItems().addAll(listRemove);


        List<OrderItem> orderItems = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            if (quantities[i] > 0) {
                MemberGift gift = gifts.get(i);
                Item item = gift.getItem();
                OrderItem orderItem;
                orderItem = PosUtils.createOrderItem(gift.getCategory(),
                        item, quantities[i]);
                // The price is forced to 0 over whatever createOrderItem set, and the per-unit
                // point cost is kept on the line as giftRewardPoint.
                orderItem.setPrice(0);
                // set flag gift true
                orderItem.setGift(true);
                orderItem.setGiftRewardPoint(gift.getRewardPoint());
                orderItems.add(orderItem);
            }
        }

        order.getOrderingItems().addAll(orderItems);

        refreshOrderItems();
        refreshOrderFragment();
    }


    private void showMemberGiftDialog(List<MemberGift> gifts, List<OrderItem> orderItems, List<Order> orderList) {
        RewardRedeemDialog dialog = new RewardRedeemDialog(this, gifts, order.getCustomer(), orderItems,
                orderList, completed);
        dialog.setTitle(ResourceIds.m2);
        dialog.setListener(new ActionDialog.ResultListener<Integer[]>() {
            @Override
            public void onResult(Integer[] quantities) {
                // Completed orders skip the reward point check
                if (completed) {
                    applyGifts(gifts, quantities);
                    return;
                }

                // Apply gifts only when the customer has enough reward points
                double totalPoints = 0;
                for (int i = 0; i < gifts.size(); i++) {
                    // The points are summed as cost × quantity per gift. Example: costs 50 and 30
                    // with quantities [1, 2] give 110, so the gifts apply only if the customer
                    // holds at least 110 points. Otherwise the dialog result is dropped without a
                    // message.
                    totalPoints += gifts.get(i).getRewardPoint() * quantities[i];
                }
                if (totalPoints <= order.getCustomer().getRewardPoint()) {
                    applyGifts(gifts, quantities);
                }
            }
        });
        dialog.show();
    }

    /**
     * A saved order (id > 0) only has its customer updated through the presenter. A new order
     * instead has promotions and member pricing reapplied, the order tab reset to its default
     * page, the customer buttons refreshed, and the order sent to CfdOrderSender. Reached from the
     * customer dialog through saveOrderFromCallback.
     */
    private void saveOrder() {
        if (order.getId() > 0) {
            presenter.updateCustomer(order);
        } else {
            PosUtils.applyPromotionDiscounts(promotionDiscounts, printOnSave, getOrderingItems());
            OrderPricing.applyMemberPricing(printOnSave, order, getOrderingItems(), getString(ResourceIds.P5));
            Fragment fragment = fragmentManager.findFragmentById(ViewIds.Sa);
            if (fragment instanceof OrderTabFragment) {
                OrderTabFragment f = (OrderTabFragment) fragment;
                f.showDefaultPage();
            }
            updateCustomerInfo();
            CfdOrderSender.printOrder(this, helper, order);
        }
    }

    /**
     * Totals are not recalculated on this path, unlike onItemChanged. It only redraws the list and
     * the picker, then sends the order to CfdOrderSender.
     */
    private void refreshAfterItemChange(OrderItem orderItem) {
        refreshOrderItems();
        refreshOrderFragment();
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * Mode 1 with an unsaved order (id 0) asks for confirmation and then goes home. Otherwise,
     * pending items in any mode but 2 ask for confirmation and then return the order. Everything
     * else returns at once. Example: mode 2 with pending items returns with no dialog.
     */
    private void confirmExit() {
        if (orderMode == 1 && order.getId() == 0) {
            OkDialog.showResources(this, ResourceIds.Vg, ResourceIds.va, this::navigateHome);
        } else {
            if (!order.getOrderingItems().isEmpty() && orderMode != 2) {
                OkDialog.showResources(this, ResourceIds.Vg, ResourceIds.va, this::returnResult);
            } else {
                returnOrderResult();
            }
        }
    }

    /**
     * Hands the order back to the caller under "bundleOrder" with RESULT_OK, then finishes.
     */
    private void returnOrderResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("bundleOrder", order);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reprices the pending items and recalculates the order. It runs promotion discounts first,
     * then member pricing, then the optional merge.
     */
    private void saveOrderOnly() {
        PosUtils.applyPromotionDiscounts(promotionDiscounts, printOnSave, getOrderingItems());
        OrderPricing.applyMemberPricing(printOnSave, order, getOrderingItems(), getString(ResourceIds.P5));
        // mergeEqualItems runs only when printOnSave is off. The remaining steps run either
        // way.
        if (!printOnSave) {
            OrderItemUtils.mergeEqualItems(getOrderingItems());
        }
        // The calculation runs last so the totals reflect the discounted, member-priced and
        // possibly merged lines.
        OrderCalculator.calculate(order, getOrderingItems());
    }

    /**
     * In two pane layout, return activity directly.
     */
    private boolean exitActivity() {
        if (!twoPane) {
            // With single-pane back-stack entries, one entry is popped and ordered is set the
            // opposite way to the fragment now visible in Ug. The flag is set before popBackStack,
            // which runs asynchronously. At the root, or in two-pane mode, the exit goes through
            // confirmExit.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment fragment = fragmentManager.findFragmentById(ViewIds.Ug);
                if (fragment instanceof ItemSelectFragment) {
                    ordered = true;
                } else if (fragment instanceof OrderTabFragment) {
                    ordered = false;
                }
                fragmentManager.popBackStack();
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
        // Returns true on every path.
        return true;
    }

    private void navigateHome() {
        ActivityUtils.openHome(this);
    }

    /**
     * Used as the OkDialog callback in confirmExit; it only delegates.
     */
    private void returnResult() {
        returnOrderResult();
    }

    /**
     * On an OK result with data, this replaces the order with the returned one, finishes, and
     * restarts a fresh instance of the same screen class carrying that order and the ordered flag.
     */
    private void onOrderResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            order = bundle.getParcelable("bundleOrder");
            Intent intent;
            // The checks run in the listed order, so the first matching class is used. A class
            // that is not listed falls back to OrderTakeActivity.
            if (this instanceof OrderTakeActivity) {
                intent = new Intent(this, OrderTakeActivity.class);
            } else if (this instanceof OrderTakeDeliveryActivity) {
                intent = new Intent(this, OrderTakeDeliveryActivity.class);
            } else if (this instanceof OrderTakeoutActivity) {
                intent = new Intent(this, OrderTakeoutActivity.class);
            } else if (this instanceof OrderTakeRetailActivity) {
                intent = new Intent(this, OrderTakeRetailActivity.class);
            } else if (this instanceof OrderTakeQuickServiceActivity) {
                intent = new Intent(this, OrderTakeQuickServiceActivity.class);
            } else if (this instanceof OpOrderTakeActivity) {
                intent = new Intent(this, OpOrderTakeActivity.class);
            } else if (this instanceof OpOrderTakeDeliveryActivity) {
                intent = new Intent(this, OpOrderTakeDeliveryActivity.class);
            } else if (this instanceof OpOrderTakeoutActivity) {
                intent = new Intent(this, OpOrderTakeoutActivity.class);
            } else if (this instanceof OpOrderTakeRetailActivity) {
                intent = new Intent(this, OpOrderTakeRetailActivity.class);
            } else if (this instanceof OpOrderTakeQuickServiceActivity) {
                intent = new Intent(this, OpOrderTakeQuickServiceActivity.class);
            } else {
                intent = new Intent(this, OrderTakeActivity.class);
            }
            finish();
            intent.putExtra("bundleOrder", order);
            intent.putExtra("bundleOrdered", ordered);
            // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the
            // target class in the task. The new instance reads the extras in initActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The returned customer is appended to customers without a duplicate check. The customer
     * dialog then reopens with that customer passed in.
     */
    private void onCustomerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            Customer editCustomer = bundle.getParcelable("bundleCustomer");
            customers.add(editCustomer);
            showCustomerDialog(customers, editCustomer);
        }
    }

    /**
     * Clears only the pending items; orderItems is left as it is. refreshOrder then recalculates
     * and rebuilds the screen.
     */
    public void clearOrder() {
        getOrderingItems().clear();
        refreshOrder();
    }

    /**
     * Presenter callback left empty here, for subclasses to override.
     */
    public void onOrderDeleted(ApiResponse<Order> response) {
        // Empty
    }

    protected abstract void showMoreMenu(ImageButton view);

    /**
     * Static entry point that lets the anonymous listener in showCustomerDialog reach the private
     * saveOrder.
     */
    static void saveOrderFromCallback(BaseOrderActivity activity) {
        activity.saveOrder();
    }

    /**
     * In two-pane mode, the helper's weights are applied to both containers and each gets its
     * fragment. In single-pane mode, only Ug is filled: with the order tab when ordered is true,
     * otherwise with the picker. Nothing is added to the back stack, so this first screen is the
     * root that exitActivity falls back to.
     */
    private void setupFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            // Two pane: the right weight goes to the order container (Sa) and the left one to the
            // item container (Ug).
            float leftFactor = helper.getDisplayTakeOrderLeftWeight();
            float rightFactor = helper.getDisplayTakeOrderRightWeight();
            FrameLayout orderLayout = (FrameLayout) findViewById(ViewIds.Sa);
            LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, rightFactor);
            orderLayout.setLayoutParams(orderLayoutParams);

            FrameLayout secondFrameLayout = (FrameLayout) findViewById(ViewIds.Ug);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, leftFactor);
            secondFrameLayout.setLayoutParams(layoutParams);

            OrderTabFragment orderTabFragment = new OrderTabFragment();
            orderTabFragment.setAttachListener(this);
            orderTabFragment.setArguments(arguments);
            ft.replace(ViewIds.Sa, orderTabFragment);

            BaseFragment fragment;
            if (tabletLayout) {
                fragment = new PromotionItemFragment();
            } else {
                fragment = new GridItemSelectFragment();
            }

            fragment.setAttachListener(this);
            ft.replace(ViewIds.Ug, fragment);

        } else {
            if (ordered) {
                OrderTabFragment orderTabFragment = new OrderTabFragment();
                orderTabFragment.setAttachListener(this);
                orderTabFragment.setArguments(arguments);
                ft.replace(ViewIds.Ug, orderTabFragment);
            } else {
                BaseFragment fragment;
                if (tabletLayout) {
                    fragment = new PromotionItemFragment();
                } else {
                    fragment = new GridItemSelectFragment();
                }
                fragment.setAttachListener(this);
                ft.replace(ViewIds.Ug, fragment);
            }
        }
        ft.commit();
    }

    /**
     * Static entry point into the private applyGifts.
     */
    static void applyGiftsStatic(BaseOrderActivity activity, List<MemberGift> gifts, Integer[] quantities) {
        activity.applyGifts(gifts, quantities);
    }

    public void onOrderSaved(ApiResponse<Order> response) {
        // Empty
    }

    /**
     * The answer to a table transfer; a screen without its own handling takes it as a saved order.
     */
    public void onTransferOrderSucceeded(ApiResponse<Order> response) {
        onOrderSaved(response);
    }

    /**
     * The items chosen in the dialog are added to the current order through
     * presenter.addOrderItems. courseMap is passed in unchanged and may be empty.
     */
    void showOrderItemsDialog() {
        OrderItemsDialog3 dialog = new OrderItemsDialog3(this, order, courseMap);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> orderItems) {
                presenter.addOrderItems(order, orderItems);
            }
        });
        dialog.show();
    }

    /**
     * Outside tablet layout this method does nothing.
     */
    public void refreshOrderFragment() {
        if (tabletLayout) {
            replaceOrderFragment();
        }
    }

    @Override
    protected OrderPresenter createPresenter() {
        return new OrderPresenter(this);
    }

    void refreshOrderList() {
        if (orderFragment != null) {
            orderFragment.showDefaultPage();
        }
    }

    /**
     * PosUtils.refreshOrderItem fills the order item from the Item before it is appended to the
     * pending items. Totals are not recalculated here.
     */
    public void addItem(Item item, OrderItem orderItem) {
        PosUtils.refreshOrderItem(orderItem, item);
        getOrderingItems().add(orderItem);
        refreshAfterItemChange(orderItem);
    }

    /**
     * Recalculates over the pending items first, so the redraw and the CfdOrderSender copy show
     * the new totals.
     */
    public void onItemChanged(OrderItem orderItem) {
        OrderCalculator.calculate(order, getOrderingItems());
        refreshOrderItems();
        refreshOrderFragment();
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * Expects orderFragment to be attached; there is no null check here.
     */
    public void refreshOrderTotal() {
        orderFragment.showItemPage();
    }

    /**
     * The entered reason becomes the hold message. The pending items are set as the order's items
     * and the subtotal is updated before holdOrder, so the hold carries current figures.
     */
    void showCheckoutDialog() {
        TextInputDialog5 dialog = new TextInputDialog5(this);
        dialog.setTitle(ResourceIds.o);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String message) {
                order.setOrderItems(getOrderingItems());
                OrderPricing.updateSubTotal(order, order.getOrderItems());
                presenter.holdOrder(order, message, user.getAccount());
            }
        });
        dialog.show();
    }

    void refreshOrderItems() {
        if (orderFragment != null) {
            orderFragment.showOrderPage();
        }
    }

    public void onOrdersLoaded(List<Order> orderList) {
        // Empty
    }

    /**
     * Replaces all pending items, so anything entered before the recall is dropped.
     */
    public void restoreHeldOrder(List<OrderItem> items, OrderHold orderHold) {
        getOrderingItems().clear();
        getOrderingItems().addAll(items);
        // The recalled order is on this screen now, so it leaves the held orders.
        presenter.deleteHold(orderHold.getOrderHoldId());

        // Restore the customer saved with the held order.
        Customer customer = orderHold.getCustomer();
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomer(customer);
            updateCustomerInfo();
        }

        refreshOrder();
    }

    public void updateOrderList(List<Order> orderList, OrderItem orderItem) {
        orderFragment.addOrderItems(orderList, orderItem);
    }

    /**
     * selectable is true only when there are pending items. With no holds at all, a toast is shown
     * instead of the dialog.
     */
    public void showHoldOrders(List<OrderHold> orderHolds) {
        if (!orderHolds.isEmpty()) {
            boolean selectable = !getOrderingItems().isEmpty();
            OrderHoldDialog dialog = new OrderHoldDialog(BaseOrderActivity.this, orderHolds, selectable);
            dialog.setDeleteListener(new OrderHoldDialog.OnOrderHoldDeleteListener() {
                @Override
                public void onOrderHoldDelete(long id) {
                    presenter.deleteHold(id);
                }
            });
            dialog.setSelectListener(new OrderHoldDialog.OnOrderHoldSelectListener() {
                @Override
                public void onOrderHoldSelect(OrderHold orderHold) {
                    presenter.loadHoldItems(orderHold);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(BaseOrderActivity.this, StringResIds.strt, Toast.LENGTH_LONG).show();
        }
    }

    public void onTablesLoaded(List<Table> tableList) {
        // Empty
    }

    /**
     * Opened by the print button. The search popup is anchored to the tapped view.
     */
    void openPopupMenu(View view) {
        if (popupFragment != null) {
            popupFragment.showItemSearchPopup(view);
        }
    }

    public void refreshOrderView(Order order) {
        orderFragment.showOrder(order);
    }

    public void refreshOrderResponse(ApiResponse<Order> orderResponse) {
        orderFragment.onOrderLoaded(orderResponse);
    }

    /**
     * Passes the memberGifts stored by setMemberGifts, along with the pending items and the given
     * orders, to the redeem dialog. The flow in this class starts when the reward button calls
     * presenter.loadMemberGifts.
     */
    public void showMemberGiftsFor(List<Order> orders) {
        showMemberGiftDialog(memberGifts, order.getOrderingItems(), orders);
    }

    public void onOrderLoaded(ApiResponse<Order> response) {
        // Empty
    }

    /**
     * The button shows the customer name, or the default text when the name is empty.
     */
    protected void updateCustomerInfo() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(ResourceIds.E4));
        }
        Customer member = order.getCustomer();
        if (member != null) {
            MemberType memberType = member.getMemberType();
            // Check if this member is allowed earn points
            if (memberType != null && memberType.getIsReward()) {
                rewardButton.setVisibility(View.VISIBLE);
            } else {
                rewardButton.setVisibility(View.GONE);
            }
        } else {
            rewardButton.setVisibility(View.GONE);
        }

        // The reward button also depends on the order type
        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 16)) {
            rewardButton.setVisibility(View.GONE);
        }
    }

    /**
     * With no pending items, only a toast is shown. When the hold-reason setting is on, the reason
     * dialog comes first; otherwise the order is held with a null message.
     */
    void submitOrder() {
        if (!getOrderingItems().isEmpty()) {
            if (helper.isUseHoldReason()) {
                showCheckoutDialog();
            } else {
                order.setOrderItems(getOrderingItems());
                OrderPricing.updateSubTotal(order, order.getOrderItems());
                presenter.holdOrder(order, null, user.getAccount());
            }
        } else {
            Toast.makeText(this, ResourceIds.Za, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes this screen and opens the editor for the order returned in the response, with the
     * flag true.
     */
    public void onOrderSubmitted(ApiResponse<Order> response) {
        finish();
        FeatureUtil.openOrderEditor(this, response.getData(), true);
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public void refreshOrderItem(Order order, OrderItem orderItem) {
        orderFragment.updateOrderItem(order, orderItem);
    }

    /**
     * The item goes into the shared arguments bundle. DialogFragment.show commits a transaction
     * that runs later, so setting the listener right after show still precedes the dialog's
     * creation.
     */
    public void showItemRemarkDialog(OrderItem orderItem) {
        KitchenNoteFragment2 dialogFragment = new KitchenNoteFragment2();
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(new KitchenNoteDialog.OnNoteConfirmListener() {
            @Override
            public void onConfirm() {
                refreshOrderItems();
            }
        });
    }

    public void onPrinted(ApiResponse<Order> response) {
        // Empty
    }

    /**
     * Only items with status 0, 6, 7 or 2 are offered, each as a clone with status set to 0.
     * Example: items with statuses 0, 1 and 6 offer two clones. The chosen clones are added
     * through presenter.addOrderItems.
     */
    void showRefundDialog() {
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem item : getCurrentOrderItems()) {
            if (item.getStatus() == 0 || item.getStatus() == 6 || item.getStatus() == 7 || item.getStatus() == 2) {
                OrderItem clone = item.clone();
                clone.setStatus(0);
                orderItems.add(clone);
            }
        }
        ItemSelectDialog dialog = new ItemSelectDialog(this, orderItems);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> value) {
                presenter.addOrderItems(order, value);
            }
        });
        dialog.show();
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Same pattern as showItemRemarkDialog: the item is placed in the shared bundle and the order
     * list is redrawn on confirm.
     */
    public void showItemDiscountDialog(OrderItem orderItem) {
        ModifierSelectFragment dialog = new ModifierSelectFragment();
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setConfirmListener(new ModifierDialogFragment.ModifierConfirmListener() {
            @Override
            public void onConfirm() {
                refreshOrderItems();
            }
        });
    }

    public Map<Integer, Course> getCourseMap() {
        return courseMap;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public List<POSPrinterSetting> getPrinterSettings() {
        return printerSettings;
    }

    /**
     * Needs the content view in place, so it must run after initActivity's setContentView. All six
     * buttons route to onClick.
     */
    void initViews() {
        customerButton = (Button) findViewById(ViewIds.Ad);
        clearButton = (Button) findViewById(ViewIds.xd);
        rewardButton = (Button) findViewById(ViewIds.me);
        printButton = (ImageButton) findViewById(ViewIds.qe);
        extraButton = (ImageButton) findViewById(ViewIds.Xd);
        menuButton = (ImageButton) findViewById(ViewIds.td);

        // set listener
        rewardButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * On confirm, the current account becomes both cashier and cancel person, the chosen note
     * becomes the reason, status is set to 2, and the order goes to presenter.voidOrder.
     */
    void showCancelDialog() {
        List<Note> notes = presenter.getNotes();
        NoteDialog dialog = new NoteDialog(this, null, notes);
        dialog.setTitle(ResourceIds.yg);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String value) {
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
     * Reprices and recalculates through saveOrderOnly, resets the order tab to its default page,
     * rebuilds the picker in tablet layout, and sends the order to CfdOrderSender.
     */
    public void onItemRemoved(OrderItem item) {
        saveOrderOnly();
        refreshOrderList();
        refreshOrderFragment();
        CfdOrderSender.printOrder(this, helper, order);
    }

    /**
     * Checks orderItems, not the pending items. It returns true when every gift line there has
     * status 1, and also when there are no gift lines. Example: gifts with statuses 1 and 0 give
     * false. This gates the customer button.
     */
    public boolean allGiftsReturned() {
        for (OrderItem item : order.getOrderItems()) {
            if (item.isGift() && item.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order type 1 opens the table layout with 0, type 8 opens quick service, and any other type
     * goes home. The screen finishes and a toast follows.
     */
    public void exitToMain() {
        if (order.getOrderType() == 1) {
            ActivityUtils.openTableLayout(BaseOrderActivity.this, 0);
        } else if (order.getOrderType() == 8) {
            ActivityUtils.openQuickService(BaseOrderActivity.this);
        } else {
            ActivityUtils.openHome(BaseOrderActivity.this);
        }
        finish();

        Toast.makeText(BaseOrderActivity.this, getString(ResourceIds.w9), Toast.LENGTH_LONG).show();
    }

    public boolean isRefreshing() {
        return loadedFlag;
    }

    public boolean isTabletMode() {
        return tabletLayout;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public POSPrinterSetting getPrinterSetting() {
        return printerSetting;
    }

    public void setMenuButtonVisible(boolean visible) {
        if (visible) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    public Order getOrder() {
        return order;
    }

    public ActivityResultLauncher<Intent> getOrderLauncher() {
        return orderLauncher;
    }

    public boolean isTwoPaneLayout() {
        return twoPane;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public int getCurrentOrderType() {
        return order.getOrderType();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setPrintButtonVisible(boolean visible) {
        if (visible) {
            printButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the two fragment kinds are tracked. A later attach of the same kind replaces the stored
     * reference.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof OrderTabFragment) {
            orderFragment = (OrderTabFragment) fragment;
        } else if (fragment instanceof ItemSelectFragment) {
            popupFragment = (ItemSelectFragment) fragment;
        }
    }

    /**
     * The super handler runs first, then the tapped button is matched by identity. A customer
     * change is refused while any gift line is not at status 1. The menu button goes through the
     * back dispatcher and so reaches exitActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == customerButton) {
            if (allGiftsReturned()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, ResourceIds.Ga, Toast.LENGTH_LONG).show();
            }
        } else if (v == rewardButton) {
            presenter.loadMemberGifts();
        } else if (v == clearButton) {
            OkDialog.showResources(this, ResourceIds.Vg, CommonStrings.d, this::clearOrder);
        } else if (v == printButton) {
            openPopupMenu(v);
        } else if (v == extraButton) {
            showMoreMenu(extraButton);
        } else if (v == menuButton) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including configuration changes, and sends the order to
        // CfdOrderSender before the superclass tears down.
        CfdOrderSender.sendOrder(this, helper, order);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts as back only in single-pane mode. The superclass handler is
                // still called afterwards.
                if (!twoPane) {
                    getOnBackPressedDispatcher().onBackPressed();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three values are read back by initActivity, which prefers them over the intent
        // extras.
        outState.putParcelable("bundleOrder", order);
        outState.putBoolean("bundleOrdered", ordered);
        outState.putInt("bundleOrderType", orderMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Steps are ordered on purpose. The content view must exist before the Sa lookup, and
     * fragmentManager must be set before setupFragments. Missing extras finish the screen and
     * return early, leaving order null and no fragments set up.
     */
    protected void initActivity(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        priceFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        View v = findViewById(ViewIds.Sa);
        // Example: a layout whose Sa view is absent or not VISIBLE gives single-pane mode.
        twoPane = v != null && v.getVisibility() == View.VISIBLE;

        arguments = getIntent().getExtras();
        if (arguments == null) {
            finish();
            return;
        }

        order = arguments.getParcelable("bundleOrder");
        ordered = arguments.getBoolean("bundleOrdered");
        orderMode = arguments.getInt("bundleOrderType", 0);
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("bundleOrder");
            ordered = savedInstanceState.getBoolean("bundleOrdered");
            orderMode = savedInstanceState.getInt("bundleOrderType");
        }

        // Computed after saved state is applied, so it reflects the restored order.
        this.completed = order.getStatus() == 4;

        printerSettings = app.getPrinterSettings();
        printerSetting = app.getDefaultPrinterSetting();
        kitchenPrinterSetting = app.getKitchenPrinter();
        paymentMethods = app.getPaymentMethods();
        printOnSave = helper.isSeparateItem();

        filterPromotions();

        order.setCashierName(user.getAccount());
        tabletLayout = helper.isCategoryOnlyModel();

        // Courses are loaded only when courses are on and the order type is 0; otherwise
        // courseMap stays an empty map.
        if (helper.isCourse() && order.getOrderType() == 0) {
            // Otherwise courseMap stays the empty map created with the field.
            courseMap = presenter.getCourses();
        }

        fragmentManager = getSupportFragmentManager();
        customers = new ArrayList<>();
        setupFragments();

        // A new order with no pending items is not sent to CfdOrderSender at startup.
        if (!order.getOrderingItems().isEmpty() || order.getId() > 0) {
            CfdOrderSender.printOrder(this, helper, order);
        }
        // Back presses are handed to exitActivity.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::exitActivity);
    }

    /**
     * A non-empty list asks the presenter for the customer's orders, which feed
     * showMemberGiftsFor. An empty list shows a message dialog instead.
     */
    public void setMemberGifts(List<MemberGift> memberGifts) {
        this.memberGifts = memberGifts;
        if (!memberGifts.isEmpty()) {
            presenter.loadCustomerOrders(order.getCustomer());
        } else {
            CancelableDialog.showTextResource(this, getTitle(), ResourceIds.Aa);
        }
    }

    public void clearMenu() {
        popupFragment.refreshItems();
    }

    public void refreshItemList() {
        orderFragment.refreshOrder();
    }

    /**
     * Uses orderItems, not the pending items. When that list is empty, a toast is shown and
     * nothing is sent.
     */
    void checkAndSubmit(boolean isConfirm) {
        if (getCurrentOrderItems().isEmpty()) {
            Toast.makeText(this, ResourceIds.tb, Toast.LENGTH_LONG).show();
        } else {
            sendOrderItems(order, getCurrentOrderItems(), isConfirm);
        }
    }

    /**
     * Needs at least one printer setting. isConfirm selects print type 6, otherwise type 5, and
     * both pass true as the last argument.
     */
    public void sendOrderItems(Order order, List<OrderItem> orderItems, boolean isConfirm) {
        if (!printerSettings.isEmpty()) {
            if (isConfirm) {
                presenter.printOrder(order, orderItems, 6, true);
            } else {
                presenter.printOrder(order, orderItems, 5, true);
            }
        } else {
            Toast.makeText(this, ResourceIds.Xa, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The receipt flag, end time and totals are set on the object returned by order.clone(), not
     * on order. It is then printed with type 1 and false.
     */
    void printReceipt() {
        if (!getCurrentOrderItems().isEmpty()) {
            if (printerSetting.isEnable()) {
                Order receiptOrder = order.clone();
                receiptOrder.setPrintReceipt(true);
                receiptOrder.setEndTime(TimeUtils.getCurrentTime());
                OrderCalculator.calculate(receiptOrder, getCurrentOrderItems());
                presenter.printOrder(receiptOrder, getCurrentOrderItems(), 1, false);
            } else {
                Toast.makeText(this, ResourceIds.bb, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, ResourceIds.tb, Toast.LENGTH_LONG).show();
        }
    }

    public List<OrderItem> getOrderingItems() {
        return order.getOrderingItems();
    }

    public List<OrderItem> getCurrentOrderItems() {
        return order.getOrderItems();
    }

    /**
     * The input is parsed with ValueParser.parseIntOrZero. For a saved order (id > 0), the new
     * count is stored, orderItems is recalculated and the presenter is told. For a new order, only
     * the field is set.
     */
    void showPersonNumDialog() {
        QuantityDialog dialog = new QuantityDialog(BaseOrderActivity.this, order.getPersonNum() + "");
        dialog.setTitle(ResourceIds.Sg);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String val) {
                int person = ValueParser.parseIntOrZero(val);
                if (order.getId() > 0) {
                    getOrder().setPersonNum(person);
                    OrderCalculator.calculate(getOrder(), getOrder().getOrderItems());
                    presenter.updatePersonNum(getOrder());
                } else {
                    order.setPersonNum(person);
                }
            }
        });
        dialog.show();
    }

    /**
     * customerLauncher lets the dialog start the customer editor, whose result comes back through
     * onCustomerResult and reopens this dialog. On OK the returned value is ignored and saveOrder
     * runs.
     */
    public void showCustomerDialog(List<Customer> customerList, Customer customer) {
        OrderActions dialog = new OrderActions(this, customerLauncher, order, customerList, customer);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<Order>() {
            @Override
            public void onResult(Order value) {
                saveOrderFromCallback(BaseOrderActivity.this);
            }
        });
        dialog.show();
    }

    void showTitleMessage(int responseMsg) {
        CancelableDialog.showTextResource(this, getTitle(), responseMsg);
    }

    /**
     * Pushed on the back stack, so back returns to the fragment shown before.
     */
    public void showOrderFragment() {
        this.ordered = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();

        BaseFragment fragment;
        if (tabletLayout) {
            fragment = new PromotionItemFragment();
        } else {
            fragment = new GridItemSelectFragment();
        }
        fragment.setAttachListener(this);
        ft.replace(ViewIds.Ug, fragment);

        // push it into back stack
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showDetailFragment() {
        // ordered is set here, since the order tab is what is shown.
        this.ordered = true;
        OrderTabFragment orderTabFragment = new OrderTabFragment();
        orderTabFragment.setAttachListener(this);
        orderTabFragment.setArguments(arguments);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ViewIds.Ug, orderTabFragment);
        // push it into back stack
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Recalculates over the pending items, refreshes the order list in two-pane mode, puts a new
     * picker in Ug, and pops all back-stack entries. POP_BACK_STACK_INCLUSIVE with a null name
     * pops every entry. The order is then sent to CfdOrderSender.
     */
    void refreshOrder() {
        OrderCalculator.calculate(order, getOrderingItems());

        if (twoPane) {
            refreshOrderItems();
        }
        replaceOrderFragment();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CfdOrderSender.printOrder(this, helper, order);
    }

    public void updateOrderDetails(Order order, List<OrderItem> orderItems) {
        orderFragment.updateOrderItems(order, orderItems);
    }

    public void refreshOrderOnly(Order order) {
        orderFragment.showOrderDetail(order);
    }

    public void refreshOrderItemList(Order order, List<OrderItem> orderItems) {
        orderFragment.refreshOrderItems(order, orderItems);
    }

    public void onOrdersReturned(List<Order> orders, OrderItemsDialog2 params, boolean isRefresh) {
        // Not used here
    }

    public void onOrderUpdated(ApiResponse<Order> response) {
        // Not used here
    }

    /**
     * Replaces the order with the response data and shows a toast, with no redraw.
     */
    public void onOrderReceived(ApiResponse<Order> response) {
        order = response.getData();
        Toast.makeText(this, ResourceIds.w9, Toast.LENGTH_LONG).show();
    }

    /**
     * Reprices and recalculates through saveOrderOnly. The order list is refreshed only in
     * two-pane mode, and the order is then sent to CfdOrderSender.
     */
    public void onItemUpdated(OrderItem item) {
        saveOrderOnly();
        if (twoPane) {
            refreshOrderItems();
        }
        CfdOrderSender.printOrder(this, helper, order);
    }
}
