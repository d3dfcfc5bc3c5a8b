/*
 * Shows the order kept by the host activity: an always-expanded list of its items, a button bar
 * for the selected item, and a summary of totals. The host's item list is the single source;
 * loadItems rebuilds the adapter from it, and refreshSummary runs OrderCalculator on the order and
 * that list before showing or hiding each total row. Selecting an item switches to detail mode
 * through showItemDetail, which re-inflates the button bar, and showItemList switches back and
 * clears the selection. Send and pay requests go to the host's presenter, and handleOrderResponse
 * takes the resulting order, either asking to confirm an inventory warning first or going on to
 * sendOrder. The fragment lifecycle fixes the setup order: onAttach sets host, onCreate restores
 * the selection, onCreateView finds the views, onActivityCreated takes the presenter and order and
 * builds the buttons, and onResume fills the list.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.OrderTakeActivity;
import com.dormevo.ixvovex.OrderTakeDeliveryActivity;
import com.dormevo.ixvovex.OrderTakeRetailActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.DebouncedClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.OrderCalculator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.adapter.OrderItemAdapter;
import app.dialog2.ConfirmDialog;
import app.common.CommonStrings;
import app.dialog2.ActionDialog;
import app.dialog2.DiscountDialog2;
import app.dialog2.OkCancelDialog;
import app.dialog2.OrderItemDialog;
import app.dialog2.PriceInputDialog;
import app.ui.helpers.FormatUtils;
import app.order.util.WindowInsetsHelper;
import app.ui.FragmentConfirmRelayU1;
import app.messages.MessageIds;
import app.presenter.OrderPresenter;
import resources.ResourceIds;
import app.util.TimeUtils;

/**
 * Order panel of the order screens: the item list, the per-item action buttons and the totals
 * summary. It reads and changes the item list owned by the host BaseOrderActivity and is only rebuilt
 * from it, so the host must be attached before any view work runs.
 */
public class OrderDetailFragment3 extends BaseCurrencyFragment
        implements android.view.View.OnClickListener {

    /**
     * Bundle keys for the selected row position and the selected item, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String BUNDLE_SELECT_POSITION = "bundleSelectPosition";
    private static final String BUNDLE_ORDER_ITEM = "bundleOrderItem";
    /**
     * Built again by every loadItems call over the host's item list, and null until the first
     * call; refreshOrder and onSaveInstanceState check for that null.
     */
    private OrderItemAdapter adapter;
    private TextView totalText;
    /**
     * These come from whichever button layout initButtons inflated last, so they are replaced each
     * time an item is selected.
     */
    private Button qtyButton, modifierButton, editItemButton, deleteItemButton, priceButton;
    /**
     * sendButton is assigned only in the non-takeout branch of initButtons, and payButton and
     * discountButton only in the takeout branch; whichever is never assigned stays null, which is
     * why showItemList and showItemDetail check them.
     */
    private Button sendButton, payButton, discountButton, cancelButton;
    private ExpandableListView expandableList;
    private TextView emptyText;
    /**
     * Set by the cast in onAttach; supplies the item list, order, presenter, strings and order
     * type that every other method reads.
     */
    private BaseOrderActivity host;
    /**
     * Holds exactly one inflated button bar, because initButtons empties it before adding the new
     * one.
     */
    private FrameLayout itemContainer;
    private LinearLayout discountLayout, serviceLayout, deliveryLayout;
    private LinearLayout tax1Layout, tax2Layout, tax3Layout, roundingLayout, minChargeLayout;
    private LinearLayout cashDiscountLayout, subTotalLayout, orderListLayout;
    private TextView tax1Text, tax2Text, tax3Text, roundingText, minChargeText;
    private TextView tableNameText;
    private TextView subTotalText, quantityText, cashDiscountText;
    private TextView discountText, serviceText, deliveryText;
    private TextView discountLabel, serviceLabel, tax1Label, tax2Label, tax3Label;
    /**
     * Detail mode shows itemDetailLayout and hides orderListLayout, and list mode does the
     * reverse; itemDetailLayout is found inside the inflated button bar, so it is replaced along
     * with it.
     */
    private LinearLayout itemDetailLayout, infoLayout, infoAltLayout;
    private ImageView infoToggle;
    private TextView processFeeLabel, processFeeText;
    private LinearLayout processFeeLayout;
    private OrderPresenter presenter;
    /**
     * Taken from the host in onActivityCreated and refreshOrder, and replaced by the response data
     * in handleOrderResponse.
     */
    private Order order;
    /**
     * Selected item and its row, with -1 for no row; both are restored from saved state so
     * refreshView can reopen detail mode after the fragment is recreated.
     */
    private OrderItem selectedItem;
    private int selectedPosition = -1;
    /**
     * Read once in onCreate; when true, non-zero tax amounts alone do not show the subtotal row.
     */
    private boolean itemPriceIncludeTax;
    /**
     * Kept from onCreateView so initButtons can inflate a button bar whenever an item is selected.
     */
    private LayoutInflater layoutInflater;

    /**
     * Leaves the existing text when the name is empty. For order type 0 the lbTable string and a
     * space come first, so if that label reads "Table" and the name is "5" the view shows "Table
     * 5"; other types show the bare name.
     */
    private void updateTableName(Order bean) {
        // show the table name
        String tableName = bean.getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            if (bean.getOrderType() == 0) {
                tableNameText.setText(host.getString(ResourceIds.lbTable) + " " + tableName);
            } else {
                tableNameText.setText(tableName);
            }
        }
    }

    /**
     * The chevron and the info block follow the stored hide preference, while the alternate info
     * block follows permission 17 for the host's current order type, independent of that
     * preference.
     */
    private void updateInfoVisibility() {
        if (priceHelper.isHideOrderInfo()) {
            infoToggle.setImageDrawable(resources.getDrawable(DrawableRes.ic_chevron_down));
            infoLayout.setVisibility(View.GONE);
        } else {
            infoToggle.setImageDrawable(resources.getDrawable(DrawableRes.ic_chevron_up));
            infoLayout.setVisibility(View.VISIBLE);
        }
        if (FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 17)) {
            infoAltLayout.setVisibility(View.VISIBLE);
        } else {
            infoAltLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Private bridge so that the static confirmSendOrder can reach sendOrder.
     */
    private void submitFromActivity() {
        sendOrder();
    }

    // called by the inventory warning confirm listener
    public static void confirmSendOrder(OrderDetailFragment3 fragment) {
        fragment.submitFromActivity();
    }

    /**
     * Called on every resume and refresh, so the adapter is rebuilt from the host list each time
     * and keeps the current selectedPosition. An empty list only shows the empty text; the adapter
     * is still set.
     */
    private void loadItems() {
        if (!host.getOrderingItems().isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        expandableList.setGroupIndicator(null);
        adapter = new OrderItemAdapter(host, this, host.getOrderingItems());
        adapter.setSelectedPosition(selectedPosition);
        expandableList.setChildIndicator(null);
        expandableList.setDividerHeight(0);
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes the click, so the user cannot toggle a group.
                return true; // This way the expander cannot be collapsed
            }
        });
        // Scrolls to the last group, which is the item appended most recently.
        expandableList.setSelectedGroup(host.getOrderingItems().size() - 1);
        for (int i = 0; i < host.getOrderingItems().size(); i++) {
            // Every group is opened here because the click listener above stops the user from
            // opening any.
            expandableList.expandGroup(i);
        }
    }

    /**
     * Confirming a price sets discount type 3 and clears the discount amount, percentage and name
     * before writing the new price, so any item discount is dropped; host.onItemChanged then takes
     * over the update.
     */
    private void changePrice(final OrderItem item) {
        PriceInputDialog dialog = new PriceInputDialog(host, item);
        dialog.setListener(
                new OkCancelDialog.OkCancelResultListener<Float>() {
                    @Override
                    public void onResult(Float newPrice) {
                        item.setDiscountType(3);
                        item.setDiscountAmt(0);
                        item.setDiscountPercentage(0);
                        item.setDiscountName("");
                        item.setPrice(newPrice);
                        host.onItemChanged(item);
                    }
                });
        dialog.show();
    }

    /**
     * Works on selectedItem, so an item must be selected first. A result quantity of 0 removes
     * selectedItem from the host list; otherwise every modifier gets the item's quantity, e.g.
     * item qty 3 sets each modifier to 3, and the order times are stamped. Either way the panel
     * returns to list mode and host.onItemUpdated receives the dialog's item, including when it
     * was removed.
     */
    private void editItemQuantity() {
        OrderItemDialog dialog = new OrderItemDialog(host, selectedItem);
        dialog.setListener(
                new ActionDialog.ResultListener<OrderItem>() {
                    @Override
                    public void onResult(OrderItem item) {
                        // if qty is 0, then remove item
                        if (item.getQty() == 0) {
                            // Removal is by object, so it relies on the list holding this same
                            // instance or an equal one.
                            host.getOrderingItems().remove(selectedItem);
                        } else {
                            if (!item.getOrderModifiers().isEmpty()) {
                                for (OrderModifier m : item.getOrderModifiers()) {
                                    m.setQty(item.getQty());
                                }
                            }
                            // Set order time
                            item.setOrderTime(TimeUtils.getCurrentDateTime());
                            item.setCurrentOrderTime(TimeUtils.getCurrentTime());
                        }
                        showItemList();
                        //update data
                        host.onItemUpdated(item);
                    }
                });
        dialog.show();
    }

    /**
     * Chooses the bar by order type: types 1 and 8 get order_detail_buttons_takeout with pay,
     * discount and price buttons, and every other type gets order_detail_buttons with a send
     * button and the price button hidden. The shared buttons are wired afterwards, cancel is
     * hidden on every inflation, and the price button is hidden again without permission 1. Both
     * onActivityCreated and showItemDetail call this, so each selection starts from a fresh bar.
     */
    private void initButtons() {
        View v;
        if (order.getOrderType() == 1 || order.getOrderType() == 8) {
            // add button layout
            v = layoutInflater.inflate(LayoutRes.order_detail_buttons_takeout, itemContainer, false);
            itemDetailLayout = v.findViewById(ViewIds.btnLayout);
            payButton = v.findViewById(ViewIds.btnPay);
            payButton.setOnClickListener(this);
            discountButton = v.findViewById(ViewIds.btnDiscount);
            discountButton.setOnClickListener(this);
            priceButton = v.findViewById(ViewIds.btnPrice);
            cancelButton = v.findViewById(ViewIds.btnCancel);
            // if do not have discount permission, then remove the discount button
            if (!FunctionPermissionUtil
                    .checkItemPermission(order.getOrderType(), 6)) {
                discountButton.setVisibility(View.GONE);
            }
        } else {
            // add button layout
            v = layoutInflater.inflate(LayoutRes.order_detail_buttons, itemContainer, false);
            itemDetailLayout = v.findViewById(ViewIds.btnLayout);
            cancelButton = v.findViewById(ViewIds.btnCancel);
            sendButton = v.findViewById(ViewIds.btnSend);
            // Tapping send with an empty item list shows a toast; otherwise the presenter sends
            // the order with its items and a false flag.
            sendButton.setOnClickListener(
                    new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick() {
                            if (!host.getOrderingItems().isEmpty()) {
                                presenter.sendOrder(order, host.getOrderingItems(), false);
                            } else {
                                Toast.makeText(host, ResourceIds.errorOrderEmpty, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            priceButton = v.findViewById(ViewIds.btnPrice);
            // The price button stays hidden in this layout; the permission check at the end of the
            // method can only hide it, never show it.
            priceButton.setVisibility(View.GONE);
        }
        deleteItemButton = v.findViewById(ViewIds.btnDelete);
        editItemButton = v.findViewById(ViewIds.btnEdit);
        qtyButton = v.findViewById(ViewIds.btnQTY);
        modifierButton = v.findViewById(ViewIds.btnModifier);
        deleteItemButton.setOnClickListener(this);
        editItemButton.setOnClickListener(this);
        qtyButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        modifierButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
        // Emptying the container first keeps a single bar; without it every selection would stack
        // another one.
        itemContainer.removeAllViewsInLayout();
        itemContainer.addView(v);
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 1)) {
            priceButton.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's selected position is used as an index into the host list, which works because
     * the adapter was built over that same list. The summary is recomputed before the host is
     * told, with null as the removed item.
     */
    private void deleteItem() {
        host.getOrderingItems().remove(adapter.getSelectedPosition());
        refreshSummary();
        host.onItemRemoved(null);
    }

    /**
     * Offers the presenter's discount list for the given item and passes the dialog's result item
     * to host.onItemChanged.
     */
    private void showDiscountDialog(final OrderItem item) {
        List<Discount> discounts = presenter.getDiscounts();
        DiscountDialog2 dialog2 = new DiscountDialog2(host, discounts, item);
        dialog2.setTitle(ResourceIds.orderItemDiscount);
        dialog2.setListener(
                new OkCancelDialog.OkCancelResultListener<OrderItem>() {
                    @Override
                    public void onResult(OrderItem result) {
                        host.onItemChanged(result);
                    }
                });
        dialog2.show();
    }

    /**
     * For any order type other than 1, use mode "0" opens the use-mode dialog and use mode "2"
     * runs connection-loss handling; in every other case the presenter reloads the order by id.
     * For example, use mode "2" with type 8 goes to connection-loss handling, while use mode "2"
     * with type 1 reloads.
     */
    private void sendOrder() {
        if ("0".equals(priceHelper.getUseMode())
                && order.getOrderType() != 1) {
            ActivityUtils.showUseModeDialog(host);
        } else if ("2".equals(priceHelper.getUseMode())
                && order.getOrderType() != 1) {
            ActivityUtils.handleConnectionLoss(host);
        } else {
            presenter.reloadOrder(order.getId());
        }
    }

    /**
     * Each map entry becomes one line: the key, then in parentheses the quantity formatted to 2
     * digits and the unit, then a newline. The inventoryWarning text follows all the lines, and
     * the relay given to the dialog takes the confirmation back to this fragment.
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> inventoryDishRecipeMap) {
        StringBuilder orderSets = new StringBuilder();
        Iterator<Map.Entry<String, InventoryDishRecipe>> iterator = inventoryDishRecipeMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, InventoryDishRecipe> mapEntry = iterator.next();
            orderSets.append(mapEntry.getKey()).append("(")
                    .append(FormatUtils.formatNumberDigits(mapEntry.getValue().getQty(), 2))
                    .append(" ").append(mapEntry.getValue().getUnit()).append(") ").append("\n");
        }
        ConfirmDialog.show(
                host, ResourceIds.titleConfirm,
                orderSets + host.getString(ResourceIds.inventoryWarning),
                new FragmentConfirmRelayU1(this)
        );
    }

    /**
     * OrderCalculator must run first because every row below reads amounts it sets on the order.
     * Each optional row is shown only when its amount is non-zero, and the process fee row also
     * needs the fee to be enabled. The total is always written, and the info visibility is
     * re-applied at the end.
     */
    private void refreshSummary() {
        OrderCalculator.calculate(order, host.getOrderingItems());
        // The discount row shows any non-zero discount amount, fixed or from a percentage.
        if (order.getDiscountAmt() != 0) {
            // The amount is negated, so a stored discount of 5 is displayed as the formatted value
            // of -5.
            discountText.setText(currencyFormat.format(-order.getDiscountAmt()));
            discountLabel
                    .setText(String.format(host.getString(ResourceIds.orderDiscount), order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        if (order.getDeliveryFee() != 0) {
            deliveryText.setText(currencyFormat.format(order.getDeliveryFee()));
            deliveryLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormat.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceLabel.setText(
                        String.format(host.getString(ResourceIds.orderDiscount), order.getServiceFeeName())
                );
            } else {
                serviceLabel.setText(host.getString(ResourceIds.lbServiceFee));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            tax1Label.setText(
                    String.format(host.getString(ResourceIds.orderDiscount), company.getTax1Name()));
            tax1Text.setText(currencyFormat.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }
        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            tax2Label.setText(
                    String.format(host.getString(ResourceIds.orderDiscount), company.getTax2Name()));
            tax2Text.setText(currencyFormat.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }
        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            tax3Label.setText(
                    String.format(host.getString(ResourceIds.orderDiscount), company.getTax3Name()));
            tax3Text.setText(currencyFormat.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }
        if (order.getProcessFee() != 0 && priceHelper.isProcessFeeEnabled()) {
            processFeeLabel
                    .setText(String.format(host.getString(ResourceIds.orderDiscount), priceHelper.getProcessFeeName()));
            processFeeText.setText(currencyFormat.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        if (order.getCashDiscount() != 0) {
            // Unlike the discount row, the amount keeps its sign and a "-" string is put in front
            // of it.
            cashDiscountText.setText("-" + currencyFormat.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }
        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormat.format(order.getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }
        if (order.getMinimumCharge() == 0) {
            minChargeLayout.setVisibility(View.GONE);
        } else {
            minChargeLayout.setVisibility(View.VISIBLE);
            minChargeText.setText(currencyFormat.format(order.getMinimumCharge()));
        }
        // Items with status 1 are left out of the count; e.g. quantities 2 (status 0) and 1
        // (status 1) display as 2.
        double qty = 0;
        for (OrderItem item : host.getOrderingItems()) {
            if (item.getStatus() != 1) {
                qty = qty + item.getQty();
            }
        }
        quantityText.setText(FormatUtils.formatNumberDigits(qty, 2));
        // subTotal
        if (order.getDiscountAmt() != 0
                || order.getServiceAmt() != 0 || order.getDeliveryFee() != 0
                || order.getRounding() != 0 || order.getMinimumCharge() != 0
                || (!itemPriceIncludeTax && (
                order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0
        ))
        ) {
            // The subtotal shows only when some adjustment separates it from the total: a
            // discount, a service or delivery fee, rounding or a minimum charge, or taxes when
            // item prices exclude tax.
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormat.format(order.getSubTotal()));
        } else {
            subTotalLayout.setVisibility(View.GONE);
        }
        totalText.setText(currencyFormat.format(order.getAmount()));
        updateInfoVisibility();
    }

    /**
     * Leaves selectedPosition as it is; clearing selectedItem alone is enough to stop refreshView
     * from reopening detail mode. Send follows permission 0 for the order type and pay follows
     * right 1003, each only if its bar assigned that button.
     */
    public void showItemList() {
        selectedItem = null;
        adapter.setSelectedPosition(-1);
        itemDetailLayout.setVisibility(View.GONE);
        orderListLayout.setVisibility(View.VISIBLE);
        if (sendButton != null) {
            if (FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 0)) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
        }
        if (payButton != null) {
            if (app.hasRight(1003, 1)) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until the first loadItems has built the adapter. Otherwise it re-reads the
     * order, rebuilds the list and summary, and returns to list mode, dropping any selection.
     */
    public void refreshOrder() {
        if (adapter != null) {
            order = host.getOrder();
            loadItems();
            refreshSummary();
            showItemList();
        }
    }

    /**
     * Only status "1" replaces the order: a non-empty inventory recipe map asks for confirmation
     * first, while a missing or empty map goes straight to sendOrder. Statuses "10" and "11" also
     * run connection-loss handling; every other status only shows a toast.
     */
    public void handleOrderResponse(ApiResponse<Order> response) {
        final String status = response.getStatus();
        if ("1".equals(status)) {
            order = response.getData();
            Map<String, InventoryDishRecipe> dishRecipeMap = order.getInventoryDishRecipeMap();
            //show the inventory warning
            if (dishRecipeMap != null && !dishRecipeMap.isEmpty()) {
                showInventoryWarning(dishRecipeMap);
            } else {
                sendOrder();
            }
        } else if ("22".equals(status)) {
            Toast.makeText(host, ResourceIds.msgOrderNotClosed, Toast.LENGTH_LONG).show();
        } else if ("10".equals(status) || "11".equals(status)) {
            ActivityUtils.handleConnectionLoss(host);
            Toast.makeText(host, CommonStrings.msgServerNotConnected, Toast.LENGTH_LONG).show();
        } else if ("9".equals(status)) {
            Toast.makeText(host, MessageIds.msgServerStatusError, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(host, MessageIds.msgServerError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Detail mode is reopened only when both a row and an item are held. The summary is skipped
     * while the host reports that it is refreshing.
     */
    public void refreshView() {
        loadItems();
        if (selectedPosition != -1 && selectedItem != null) {
            showItemDetail(selectedItem);
            adapter.setSelectedPosition(selectedPosition);
        } else {
            showItemList();
        }
        if (!host.isRefreshing()) {
            refreshSummary();
        }
    }

    /**
     * Sets selectedItem but not selectedPosition. Because initButtons rebuilds the bar first,
     * hiding buttons for gifts or items with no modifier groups starts from the fresh default
     * visibility; discountButton is checked because only the takeout bar assigns it.
     */
    public void showItemDetail(OrderItem item) {
        selectedItem = item;
        initButtons();
        // when item is gift, can not change qty & price & discount
        if (item.isGift()) {
            qtyButton.setVisibility(View.GONE);
            priceButton.setVisibility(View.GONE);
            if (discountButton != null) {
                discountButton.setVisibility(View.GONE);
            }
        }
        // when item doesn't have a modifier group, hide modifier button
        if (TextUtils.isEmpty(item.getModifierGroupIds())) {
            modifierButton.setVisibility(View.GONE);
        }
        itemDetailLayout.setVisibility(View.VISIBLE);
        orderListLayout.setVisibility(View.GONE);
        // hide send and pay buttons while an item is selected
        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }
        if (payButton != null) {
            payButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the order's table fields change; the table name view is updated only by
     * updateTableName, which runs in onActivityCreated.
     */
    public void setTable(Table table) {
        order.setTableId(table.getId());
        order.setTableName(table.getName());
    }

    /**
     * host is already set because onAttach runs before this callback, and initButtons needs order,
     * which is assigned just above.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = host.getPresenter();
        order = host.getOrder();
        // In single-pane layout the take and delivery screens hide the print button while the
        // order pane shows. The retail screen also shows its menu button again.
        if (!host.isTwoPaneLayout() && (host instanceof OrderTakeActivity
                || host instanceof OrderTakeDeliveryActivity)) {
            host.setPrintButtonVisible(false);
        } else if (!host.isTwoPaneLayout() && (host instanceof OrderTakeRetailActivity)) {
            host.setPrintButtonVisible(false);
            host.setMenuButtonVisible(true);
        }
        updateTableName(order);
        initButtons();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a BaseOrderActivity; any other activity makes this cast throw.
        host = (BaseOrderActivity) activity;
    }

    /**
     * Pay on a completed host copies the items onto the order and starts payment; otherwise the
     * presenter checks the items, or a toast shows for an empty list. The item buttons act on
     * selectedItem, which showItemDetail set; the modifier button opens the host's
     * showItemDiscountDialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == payButton) {
            if (host.isCompleted()) {
                order.setOrderItems(host.getOrderingItems());
                ActivityUtils.startPayment(host, host.getOrderLauncher(), order);
            } else {
                if (!host.getOrderingItems().isEmpty()) {
                    presenter.checkOrderItems(host.getOrderingItems());
                } else {
                    Toast.makeText(host, MessageIds.msgNoOrderItem, Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == editItemButton) {
            host.showItemRemarkDialog(selectedItem);
        } else if (v == modifierButton) {
            host.showItemDiscountDialog(selectedItem);
        } else if (v == discountButton) {
            showDiscountDialog(selectedItem);
        } else if (v == qtyButton) {
            editItemQuantity();
        } else if (v == priceButton) {
            changePrice(selectedItem);
        } else if (v == deleteItemButton) {
            deleteItem();
        } else if (v == infoToggle) {
            // Flips the stored preference and then re-reads it, so the toggle and the layout stay
            // in step with what is saved.
            priceHelper.putBoolean("prefIsHideOrderInfo", !priceHelper.isHideOrderInfo());
            updateInfoVisibility();
        } else if (v == cancelButton) {
            presenter.setStaffForItem(selectedItem);
        }
    }

    /**
     * Restoring both values here lets the first refreshView in onResume reopen the item that was
     * selected before the fragment was recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(BUNDLE_SELECT_POSITION, -1);
            selectedItem = savedInstanceState.getParcelable(BUNDLE_ORDER_ITEM);
        }
    }

    /**
     * host.getCurrentOrderType works here because onAttach has already set host. Without
     * permission 17 the info block and its toggle are hidden, so the toggle cannot be clicked.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(LayoutRes.fragment_order_detail, container, false);
        // Installs the IME bottom inset handling from WindowInsetsHelper on the fragment's root
        // view.
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ViewIds.orderFragmentRoot));
        expandableList = view.findViewById(ViewIds.expandlist);
        emptyText = view.findViewById(ViewIds.txtEmpty);
        itemContainer = view.findViewById(ViewIds.itemLayout);
        discountLayout = view.findViewById(ViewIds.discountLayout);
        serviceLayout = view.findViewById(ViewIds.serviceLayout);
        deliveryLayout = view.findViewById(ViewIds.deliveryLayout);
        tax1Layout = view.findViewById(ViewIds.tax1Layout);
        tax2Layout = view.findViewById(ViewIds.tax2Layout);
        tax3Layout = view.findViewById(ViewIds.tax3Layout);
        roundingLayout = view.findViewById(ViewIds.roundingLayout);
        minChargeLayout = view.findViewById(ViewIds.minChargeLayout);
        processFeeLayout = view.findViewById(ViewIds.processFeeLayout);
        cashDiscountLayout = view.findViewById(ViewIds.cashDiscountLayout);
        subTotalLayout = view.findViewById(ViewIds.subTotalLayout);
        orderListLayout = view.findViewById(ViewIds.orderListLayout);
        subTotalText = view.findViewById(ViewIds.subTotalText);
        quantityText = view.findViewById(ViewIds.quantityText);
        tableNameText = view.findViewById(ViewIds.tableNameText);
        discountLabel = view.findViewById(ViewIds.discountLabel);
        serviceLabel = view.findViewById(ViewIds.serviceLabel);
        tax1Label = view.findViewById(ViewIds.tax1Label);
        tax2Label = view.findViewById(ViewIds.tax2Label);
        tax3Label = view.findViewById(ViewIds.tax3Label);
        minChargeText = view.findViewById(ViewIds.minChargeText);
        processFeeLabel = view.findViewById(ViewIds.processFeeLabel);
        processFeeText = view.findViewById(ViewIds.processFeeText);
        cashDiscountText = view.findViewById(ViewIds.cashDiscountText);
        discountText = view.findViewById(ViewIds.discountText);
        roundingText = view.findViewById(ViewIds.roundingText);
        deliveryText = view.findViewById(ViewIds.deliveryText);
        tax1Text = view.findViewById(ViewIds.tax1Text);
        tax2Text = view.findViewById(ViewIds.tax2Text);
        tax3Text = view.findViewById(ViewIds.tax3Text);
        serviceText = view.findViewById(ViewIds.serviceText);
        totalText = view.findViewById(ViewIds.totalText);
        infoLayout = view.findViewById(ViewIds.infoLayout);
        infoAltLayout = view.findViewById(ViewIds.infoAltLayout);
        infoToggle = view.findViewById(ViewIds.imgInfoToggle);
        infoToggle.setOnClickListener(this);
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 17)) {
            infoLayout.setVisibility(View.GONE);
            infoToggle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every return to the screen rebuilds the list and, unless the host is refreshing, the
     * summary.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Prefers the adapter's position because it reflects the current row; before any adapter
     * exists it falls back to the restored field.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SELECT_POSITION,
                adapter != null ? adapter.getSelectedPosition() : selectedPosition);
        outState.putParcelable(BUNDLE_ORDER_ITEM, selectedItem);
    }

    /**
     * Same steps as the pay path for a completed order: the host's current items are put on the
     * order before payment starts.
     */
    public void saveOrderItems() {
        order.setOrderItems(host.getOrderingItems());
        ActivityUtils.startPayment(host, host.getOrderLauncher(), order);
    }
}
