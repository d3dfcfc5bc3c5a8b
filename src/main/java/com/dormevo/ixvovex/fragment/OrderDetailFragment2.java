/*
 * Shows the order held by the hosting BaseOrderActivity as an expandable list of items, with a
 * summary of taxes, fees, discounts and totals below it, and lets the user act on one selected
 * item. Tapping an item row selects it and swaps the button bar for an item action bar; tapping
 * the same row again clears the selection. Item actions open dialogs or call the OrderPresenter
 * taken from the host. Public methods such as updateOrder, submitOrder and refreshOrder take an
 * order back, store it on the host and redraw the views. The selected position, the selected item
 * and the saved list scroll state are shared fields that carry the selection across redraws and
 * configuration changes.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapter.OrderItemExpandableAdapter;
import app.presenter.OrderPresenter;
import app.ui.helpers.FormatUtils;
import app.util2.CrashReporter;
import common.CommonStringRes;
import app.ui.helpers.DateUtils;
import dialog.CancelableDialog;
import dialog.PromptDialog;
import print.ErrorCodes;
import app.dialog2.CancelItemDialog;
import app.dialog2.DiscountDialog2;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OkCancelDialog;
import app.dialog2.OrderListDialog2;
import app.dialog2.PriceInputDialog;
import com.dormevo.ixvovex.StringIds;
import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import ui.ViewUtil;

/**
 * host is set in onAttach and orderPresenter in onActivityCreated, so view and click code depends
 * on both lifecycle steps having run; helper, company and currencyFormat are inherited from
 * BaseActivityFragment.
 */
public class OrderDetailFragment2 extends BaseActivityFragment implements View.OnClickListener {

    // bundle key
    private static final String BUNDLE_SELECT_POSITION = "bundleSelectPosition";
    /**
     * Keys under which onSaveInstanceState stores, and onCreate reads back, the selected list
     * position and the selected OrderItem as a Parcelable.
     */
    private static final String BUNDLE_ORDER_ITEM = "bundleOrderItem";

    /**
     * Taken from the host in onActivityCreated and null before that, so every dialog callback and
     * click handler that calls it assumes the fragment has reached that step.
     */
    private OrderPresenter orderPresenter;

    /**
     * The owning activity, cast in onAttach. It supplies the order, its current item list, the
     * order type used for permission checks and the printer settings.
     */
    private BaseOrderActivity host;

    /**
     * Group index of the selected item, or -1 when nothing is selected; toggleSelection compares a
     * tapped row against it to choose between select and deselect.
     */
    private int selectedPosition = -1;
    /**
     * The item behind selectedPosition. resetActionVisibility clears the position but leaves this
     * field set, so refreshView checks both before redrawing the action bar.
     */
    private OrderItem selectedItem;

    /**
     * Bar shown when no item is selected; itemActionLayout replaces it while one is.
     */
    private LinearLayout buttonBarLayout;

    private LinearLayout itemActionLayout;

    private LinearLayout orderInfoLayout;
    private LinearLayout secureLayout;

    private TextView tableNameText;
    private TextView orderNumText;

    private LinearLayout taxOneLayout;
    private LinearLayout taxTwoLayout;
    private LinearLayout taxThreeLayout;
    private LinearLayout serviceLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout discountLayout;
    private LinearLayout roundingLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout subTotalLayout;
    private ImageView hideInfoIcon;
    private TextView emptyText;

    private TextView totalQtyText;
    private TextView subTotalText;

    private TextView roundingText;

    private TextView tax1AmtText;

    private TextView tax2AmtText;

    private TextView tax3AmtText;

    private TextView tax1NameText;

    private TextView tax2NameText;

    private TextView tax3NameText;

    private TextView serviceAmtText;

    private TextView discountValueText;
    private TextView deliveryFeeText;
    private TextView serviceFeeNameText;
    private TextView discountReasonText;
    private TextView processFeeLabelText;
    private TextView processFeeText;
    private TextView cashDiscountText;

    private TextView amountText;

    private TextView minimumChargeText;

    private Button sendToKitchenButton;

    private Button noteButton;

    private Button moveButton;
    private Button discountButton;
    private Button editPriceButton;
    private Button giftButton;
    private Button copyButton;
    private Button cancelItemButton;

    private Button printOrderButton;

    private Button reloadButton;
    private OrderItemExpandableAdapter itemAdapter;

    private ExpandableListView itemList;

    /**
     * Scroll state of itemList, saved by showItemActions and restored by refreshItemList after it
     * replaces the adapter.
     */
    private Parcelable listState;
    /**
     * Read once from the company settings in onActivityCreated; when true, tax amounts alone do
     * not make the subtotal row appear.
     */
    private boolean itemPriceIncludesTax;

    /**
     * Applies the stored hide-order-info preference to the info panel and its toggle icon, then
     * shows the secure layout only when permission check 17 passes for the current order type. It
     * runs at the end of each summary refresh and after the icon toggles the preference, so both
     * views follow the latest stored value.
     */
    private void refreshHideInfoState() {

        if (!helper.isHideOrderInfo()) {
            hideInfoIcon.setImageDrawable(resources.getDrawable(DrawableResIds.ic_info_visible));
            orderInfoLayout.setVisibility(View.VISIBLE);
        } else {
            hideInfoIcon.setImageDrawable(resources.getDrawable(DrawableResIds.ic_info_hidden));
            orderInfoLayout.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 17)) {
            secureLayout.setVisibility(View.GONE);
            return;
        }
        secureLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Applies the item change to the order list, recalculates the order and submits it.
     *
     * @param order the current order
     * @param item  the order item
     */
    public void saveOrderItem(Order order, OrderItem item) {
        // Removes the item from the order's own list first, so the recalculated totals no longer
        // include it, then stamps the item with the current time and hands both to
        // deleteOrderItem. This is the confirm action of confirmCancelItem.
        OrderItemUtils.removeItem(order.getOrderItems(), item);
        OrderCalculator.calculate(order, order.getOrderItems());

        item.setCurrentOrderTime(DateUtils.now());

        orderPresenter.deleteOrderItem(order, item);

    }

    /**
     * refresh order item list.
     */
    private void refreshItemList() {

        // A new adapter is built on every refresh. The scroll position is kept only through
        // listState, which is restored before every group is expanded.
        if (!host.getCurrentOrderItems().isEmpty()) {
            // Reached only with at least one item; the empty branch below swaps in emptyText and
            // leaves itemAdapter as it was, which is null if no list was ever shown.
            emptyText.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            // The adapter gets this fragment as well as the item list, the same list that the
            // click listeners below index by group position.
            itemAdapter = new OrderItemExpandableAdapter(host,this,
                    host.getCurrentOrderItems());
            itemList.setAdapter(itemAdapter);

            itemList.setGroupIndicator(null);
            itemList.setChildIndicator(null);
            itemList.setDividerHeight(0);
            // Returning true consumes the click, so the list never collapses a group on tap. Items
            // with status 1 cannot be selected from their group row.
            itemList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View v,
                        int groupPosition, long id) {
                    OrderItem orderItem = host.getCurrentOrderItems().get(groupPosition);
                    if (orderItem.getStatus() != 1) {
                        toggleSelection(groupPosition, orderItem);
                    }
                    return true;
                }
            });

            // Child rows follow a looser rule than group rows: a status 1 item can still be
            // selected here when it has printer ids that are neither empty nor "0". For example,
            // status 1 with printer ids "0" leaves the selection alone, while status 1 with "2"
            // toggles it.
            itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                        int childPosition, long id) {
                    OrderItem orderItem = host.getCurrentOrderItems().get(groupPosition);
                    if (orderItem.getStatus() != 1 || ((!TextUtils.isEmpty(orderItem.getPrinterIds()))
                            && !orderItem.getPrinterIds().equals("0"))) {
                        toggleSelection(groupPosition, orderItem);
                    }
                    return true;
                }
            });
            // listState is written only by showItemActions, so after a deselection the list still
            // returns to the offset saved at the last selection.
            if (listState != null) {
                itemList.onRestoreInstanceState(listState);
            }
            // Expand all groups
            for (int position = 0; position < host.getCurrentOrderItems().size(); position++) {
                // Every group is expanded on each refresh so child rows are visible without a tap,
                // and since group clicks are consumed they stay expanded.
                itemList.expandGroup(position);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the item action buttons whose permission check fails for the current order type, and
     * hides the gift button for order types 2 and 7. It only ever hides, so it must run after
     * showItemActions, which first makes the buttons visible again; toggleSelection and
     * refreshView call them in that order, letting permission win over item state.
     */
    private void updateButtonVisibility() {
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 8)) {
            sendToKitchenButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 5)) {
            noteButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 11)) {
            moveButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 6)) {
            discountButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 1)) {
            editPriceButton.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 12)) {
            printOrderButton.setVisibility(View.GONE);
        }

        if(host.getCurrentOrderType() == 2 ||
                host.getCurrentOrderType() == 7 ) {
            giftButton.setVisibility(View.GONE);
        }

    }

    /**
     * Show item action bar.
     */
    private void showItemActions() {
        // Swaps the bar layouts and resets the action buttons to visible before the item checks
        // below hide some again; without this reset, a button hidden for the previous selection
        // would stay hidden.
        buttonBarLayout.setVisibility(View.GONE);
        itemActionLayout.setVisibility(View.VISIBLE);

        printOrderButton.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);

        sendToKitchenButton.setVisibility(View.VISIBLE);
        editPriceButton.setVisibility(View.VISIBLE);
        discountButton.setVisibility(View.VISIBLE);
        moveButton.setVisibility(View.VISIBLE);

        giftButton.setVisibility(View.VISIBLE);
        noteButton.setVisibility(View.VISIBLE);

        // The gift button doubles as its own undo: with status 4 it shows the cancel label, and
        // onClick then sets the status back to 0 instead of 4.
        if (selectedItem.getStatus() == 4) {
            giftButton.setText(getString(StringIds.gift_cancel_label));
        } else {
            giftButton.setText(getString(StringIds.gift_label));
        }

        if (!selectedItem.isDiscountable()) {
            discountButton.setVisibility(View.GONE);
        }

        // Send to kitchen needs both printer ids on the item and at least one printer setting; if
        // either is empty, the button is hidden.
        if (TextUtils.isEmpty(selectedItem.getPrinterIds()) || app.getPrinterSettings().isEmpty()) {
            sendToKitchenButton.setVisibility(View.GONE);
        }

        // If is gift, hide edit price, move, discount.
        if (selectedItem.isGift()) {
            editPriceButton.setVisibility(View.GONE);
            discountButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
        }

        // If have discount, hide edit price
        if (selectedItem.getDiscountAmt() != 0) {
            editPriceButton.setVisibility(View.GONE);
        }

        // Items with status 1 get no item actions
        if (selectedItem.getStatus() == 1) {
            // Copy and cancel item are not touched by these checks; cancel item stays hidden from
            // onCreateView on, as no method in this class sets it visible.
            editPriceButton.setVisibility(View.GONE);
            discountButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);

            noteButton.setVisibility(View.GONE);
            sendToKitchenButton.setVisibility(View.GONE);
        }

        // Saving the list state here lets the next refreshItemList, which builds a new adapter,
        // return to the current scroll position.
        listState = itemList.onSaveInstanceState();
    }

    /**
     * show item price dialog. Which allows user to change item price.
     *
     * @param order the current order
     * @param item  the order item to be changed.
     */
    private void showPriceDialog(final Order order, final OrderItem item) {

        // On confirm, the new price replaces the item's price, the item's discount amount,
        // percentage and name are cleared, discount type 3 is set and the time is stamped. The
        // whole order is then recalculated, so its totals reflect the new price before
        // updateOrderItemPrice is called.
        PriceInputDialog priceDialog = new PriceInputDialog(host, item);
        priceDialog.setListener(new OkCancelDialog.OkCancelResultListener<Float>() {
            @Override
            public void onResult(Float value) {
                item.setPrice(value);
                item.setDiscountType(3);
                item.setDiscountAmt(0);
                item.setDiscountPercentage(0);
                item.setDiscountName("");
                item.setCurrentOrderTime(DateUtils.now());
                OrderCalculator.calculate(order, order.getOrderItems());
                orderPresenter.updateOrderItemPrice(order, item);
            }
        });
        priceDialog.show();
    }

    /**
     * Show note dialog, which allows input note for the order item.
     *
     * @param order the current order.
     * @param item  the order item.
     */
    private void showNoteDialog(final Order order, OrderItem item) {
        // The dialog works on a clone. The original item changes only when a value is confirmed,
        // and then only in qty (with its discount and modifiers), status and time.
        final OrderItem itemNew = item.clone();

        // Notes offered by the dialog come from the presenter; the dialog is built on itemNew, and
        // its confirmed result is what voidOrderItem receives.
        List<Note> notes = orderPresenter.getNotes();

        CancelItemDialog noteDialog = new CancelItemDialog(host, notes, itemNew);
        noteDialog.setTitle(StringIds.note_dialog_title);
        noteDialog.setListener(new OkCancelDialog.OkCancelResultListener<OrderItem>() {

            @Override
            public void onResult(OrderItem orderItem) {
                // The returned item is tied to the current order and has all discount fields
                // cleared before it is sent, while the original keeps a scaled share of its
                // discount below.
                orderItem.setOrderId(order.getId());

                orderItem.setDiscountName("");
                orderItem.setDiscountType(0);
                orderItem.setDiscountAmt(0);
                orderItem.setDiscountPercentage(0);

                // The voided qty of the dialog is taken off the original. For example, an original
                // qty of 2 with 2 voided gives 0, and the original is then marked status 1. The
                // returned item's remaining qty copies the original's new qty, and the original
                // keeps the share of its discount and modifier quantities that this qty stands for.
                double lineQty = item.getQty();
                item.setQty(MoneyMath.subtractRounded(item.getQty(), orderItem.getQty()));
                orderItem.setRemainingQty(item.getQty());
                // Worked example: an original qty of 3 with a discount of 6, voiding 1, leaves qty
                // 2, so the discount becomes 6 * 2 / 3 = 4 and a modifier of qty 3 becomes 2.
                // lineQty holds the qty from before the subtraction, which this ratio needs.
                item.setDiscountAmt(item.getDiscountAmt() * item.getQty() / lineQty);
                for (OrderModifier modifier : item.getOrderModifiers()) {
                    modifier.setQty(modifier.getQty() * item.getQty() / lineQty);
                }

                // Only a remaining qty of exactly 0 marks the original as status 1; a partial void
                // leaves its status unchanged.
                if (item.getQty() == 0) {
                    item.setStatus(1);
                }
                item.setCurrentOrderTime(DateUtils.now());

                // Recalculation runs after the original's qty, discount and status have changed,
                // so the order passed to voidOrderItem carries the reduced totals.
                OrderCalculator.calculate(order, order.getOrderItems());

                orderPresenter.voidOrderItem(order, orderItem);

            }
        });

        noteDialog.show();
    }

    /**
     * Show the cancel item confirmation dialog.
     */
    private void confirmCancelItem(final Order order, final OrderItem item) {
        // The prompt's confirm callback calls saveOrderItem, which removes the item from the order
        // and calls deleteOrderItem.
        String message = String.format(getString(CommonStringRes.cancel_item_confirm),
                item.getItemName());

        final Activity activity = host;
        PromptDialog.showTextPair(
                activity,
                activity.getTitle(),
                message,
                () -> OrderDetailFragment2.this.saveOrderItem(order, item)
        );
    }

    /**
     * Show discount dialog, which allows select discount of order item.
     *
     * @param order the current order.
     * @param item  the order item.
     */
    private void showDiscountDialog(final Order order, final OrderItem item) {
        // Unlike showNoteDialog, this passes the item itself to the dialog. On confirm the order
        // is recalculated first, then the returned item is stamped with the current time and
        // passed to discountOrderItem.
        List<Discount> discounts = orderPresenter.getDiscounts();
        DiscountDialog2 discountDialog = new DiscountDialog2(host, discounts, item);
        discountDialog.setTitle(StringIds.discount_dialog_title);
        discountDialog.setListener(new OkCancelDialog.OkCancelResultListener<OrderItem>() {

            @Override
            public void onResult(OrderItem value) {
                OrderCalculator.calculate(order, order.getOrderItems());
                value.setCurrentOrderTime(DateUtils.now());
                orderPresenter.discountOrderItem(order, value);
            }
        });
        discountDialog.show();
    }

    /**
     * Tapping a new row selects it and shows its action bar; tapping the selected row again
     * deselects it. Only the select branch calls notifyDataSetChanged. For example, tapping row 2
     * and then row 2 again leaves selectedPosition at -1 with the button bar shown.
     */
    private void toggleSelection(int position, OrderItem item) {
        if (selectedPosition != position) {
            selectedPosition = position;
            selectedItem = item;
            showItemActions();
            updateButtonVisibility();
            itemAdapter.notifyDataSetChanged();
        } else {
            selectedPosition = -1;
            resetActionVisibility();
            selectedItem = null;
        }
    }

    /**
     * refresh the whole order.
     */
    private void refreshOrderSummary() {
        // order is obtained from activity
        Order order = host.getOrder();
        // Totals are recalculated from the host's current item list rather than
        // order.getOrderItems(), so the amounts shown below match the list the fragment displays.
        OrderCalculator.calculate(order, host.getCurrentOrderItems());

        // table name
        String tableName = order.getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            // Only order type 0 gets the table label prefix; other types show the stored table
            // name unchanged.
            if (order.getOrderType() == 0) {
                tableName = getString(StringIds.table_label) + " " + tableName;
            }
            tableNameText.setText(tableName);
        } else {
            tableNameText.setText("");
        }

        // order number
        String orderNum = order.getOrderNum();
        if (!TextUtils.isEmpty(orderNum)) {
            orderNum = getString(StringIds.order_num_label) + " " + orderNum;
            orderNumText.setText(orderNum);
            orderNumText.setVisibility(View.VISIBLE);
        } else {
            // An empty order number hides the text.
            orderNumText.setVisibility(View.GONE);
        }

        // tax1
        if (order.getTax1Amt() != 0) {
            // Each adjustment row below is shown only for a nonzero amount, so an amount of 0
            // hides the row together with its label.
            taxOneLayout.setVisibility(View.VISIBLE);
            tax1NameText.setText(String.format(getString(StringIds.label_format),
                    order.getTax1Name()));
            tax1AmtText.setText(currencyFormat.format(order
                    .getTax1Amt()));
        } else {
            taxOneLayout.setVisibility(View.GONE);
        }
        // tax2
        if (order.getTax2Amt() != 0) {
            taxTwoLayout.setVisibility(View.VISIBLE);
            tax2NameText.setText(String.format(getString(StringIds.label_format),
                    order.getTax2Name()));
            tax2AmtText.setText(currencyFormat.format(order
                    .getTax2Amt()));
        } else {
            taxTwoLayout.setVisibility(View.GONE);
        }

        // tax3
        if (order.getTax3Amt() != 0) {
            taxThreeLayout.setVisibility(View.VISIBLE);
            tax3NameText.setText(String.format(getString(StringIds.label_format),
                    order.getTax3Name()));
            tax3AmtText.setText(currencyFormat.format(order
                    .getTax3Amt()));
        } else {
            taxThreeLayout.setVisibility(View.GONE);
        }

        // service charge
        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceAmtText.setText(currencyFormat.format(order
                    .getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameText.setText(String
                        .format(getString(StringIds.label_format),
                                order.getServiceFeeName()));
            } else {
                serviceFeeNameText.setText(getString(StringIds.service_fee_label));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        // discount
        if (order.getDiscountAmt() != 0) {
            // The discount amount is negated before formatting, while the cash discount below
            // instead gets a literal minus sign in front of its formatted text.
            discountValueText.setText(currencyFormat.format(-order.getDiscountAmt()));
            discountReasonText.setText(String.format(getString(StringIds.label_format),
                    order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // delivery fee
        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormat.format(order
                    .getDeliveryFee()));
            deliveryLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }

        // processFee
        if (order.getProcessFee() != 0 && helper.isProcessFeeEnabled()) {
            // The process fee row needs both a nonzero fee and the process fee setting enabled,
            // and it takes its label from the settings rather than from the order.
            processFeeLabelText.setText(String.format(
                    getString(StringIds.label_format), helper.getProcessFeeName()));
            processFeeText.setText(currencyFormat.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        // cashDiscount
        if (order.getCashDiscount() != 0) {
            cashDiscountText.setText("-" + currencyFormat.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        // rounding
        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormat.format(order
                    .getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }

        // minimum charge adjustment
        if (order.getMinimumCharge() != 0) {
            minimumChargeLayout.setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormat.format(order.getMinimumCharge()));
        } else {
            minimumChargeLayout.setVisibility(View.GONE);
        }

        // Status 1 items stay in the list but are left out of the count, so a line of qty 2 with
        // status 1 beside a line of qty 3 shows 3, formatted by formatNumberDigits with 2.
        double totalQty = 0;
        // calculate total quantity.
        for (OrderItem item : host.getCurrentOrderItems()) {
            if (item.getStatus() != 1) {
                totalQty += item.getQty();
            }
        }
        totalQtyText.setText(FormatUtils.formatNumberDigits(totalQty, 2));

        // If these are no charge, hide subTotal view
        if ((order.getDiscountAmt() != 0)
                || order.getServiceAmt() != 0
                || order.getDeliveryFee() != 0
                || order.getRounding() != 0
                || order.getMinimumCharge() != 0
                || (!itemPriceIncludesTax && (order.getTax1Amt() != 0
                || order.getTax2Amt() != 0 || order.getTax3Amt() != 0))) {
            // The subtotal row appears only when something separates it from the final amount: a
            // nonzero discount, service, delivery, rounding or minimum charge, or a tax added on
            // top because item prices exclude tax. For example, tax1 of 1.50 with everything else
            // 0 shows the row when itemPriceIncludesTax is false and hides it when true. Process
            // fee and cash discount do not count here.
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormat.format(order.getSubTotal()));
        } else {
            subTotalLayout.setVisibility(View.GONE);
        }

        // amount
        amountText.setText(currencyFormat.format(order.getAmount()));
        refreshHideInfoState();
    }

    private void resetActionVisibility() {
        // Clears only the position; selectedItem is left as it was. The print button is shown
        // again only with permission 12, and the reload button only for a saved order (id above 0)
        // outside the two-pane layout. Neither button is hidden here, so once shown it stays until
        // showItemActions hides it.
        selectedPosition = -1;
        // Allow print order
        if (FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 12)) {
            printOrderButton.setVisibility(View.VISIBLE);
        }

        // Reload is offered for a saved order outside the two-pane layout
        if (!host.isTwoPaneLayout() && host.getOrder().getId() > 0) {
            reloadButton.setVisibility(View.VISIBLE);
        }
        buttonBarLayout.setVisibility(View.VISIBLE);

        itemActionLayout.setVisibility(View.GONE);
    }

    /**
     * Pay order.
     *
     * @param order the order to be paid.
     */
    public void payOrder(Order order) {
        // Totals are recalculated from the host's current items, then a payment built from the
        // order and the host's payment methods is passed, with those items, to closeOrderQuick.
        OrderCalculator.calculate(order, host.getCurrentOrderItems());
        OrderPayment orderPayment = PosUtils.createOrderPayment(order,host.getPaymentMethods());
        orderPresenter.closeOrderQuick(order, orderPayment,
                host.getCurrentOrderItems());
    }

    /**
     * Reload order form database.
     */
    public void reloadOrder() {
        // Passes only the id of the host's current order to the presenter; nothing in this method
        // redraws the view.
        orderPresenter.reloadOrder(host.getOrder().getId());
    }

    /**
     * Refresh view.
     */
    public void refreshView() {
        // Does nothing until refreshItemList has built an adapter, which needs a non-empty item
        // list. After redrawing the summary and the list, it brings back the action bar for a kept
        // selection, or the plain button bar when either the position or the item is missing.
        if (itemAdapter != null) {
            refreshOrderSummary();
            refreshItemList();
            if (selectedPosition != -1 && selectedItem != null) {
                showItemActions();
                updateButtonVisibility();
            } else {
                resetActionVisibility();
            }
        }
    }

    /**
     * Called when have successfully place a new order.
     *
     * @param order the order placed
     */
    public void submitOrder(Order order, List<OrderItem> orderItems) {
        // The order is stored on the host before the redraws, since both refreshes read it from
        // there. Printing covers exactly the passed items; a failure becomes an error toast and a
        // crash report, but it does not stop the items from being marked as ordered or the success
        // toast from showing.
        host.setOrder(order);
        resetActionVisibility();
        refreshItemList();
        refreshOrderSummary();

        int errorMsg = 0;
        try {
            orderPresenter.printOrder(order, orderItems,
                    5, false);
        } catch (Exception e) {
            errorMsg = ErrorCodes.getErrorCode(e);
            CrashReporter.recordError(e);
        }
        if (errorMsg != 0) {
            // An error code of 0 shows no toast; passing an int to Toast.makeText uses it as a
            // string resource id.
            Toast.makeText(host, errorMsg, Toast.LENGTH_LONG).show();
        }

        // If the order holds no items after submission, the host's empty order is cleared.
        FeatureUtil.markItemsOrdered(host, orderItems);
        if (order.getOrderItems().isEmpty()) {
            FeatureUtil.clearEmptyOrder(host);
        }
        Toast.makeText(host, getString(StringIds.submit_success_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Updates the order and refreshes the views.
     *
     * @param order the order
     */
    public void updateOrder(Order order) {
        // Stores the order on the host and redraws with no selection; refreshOrder runs the same
        // steps.
        host.setOrder(order);
        resetActionVisibility();
        refreshItemList();
        refreshOrderSummary();
    }

    /**
     * Updates the order, refreshes the views and marks the given items.
     */
    public void placeOrder(Order order, List<OrderItem> itemList) {
        // Runs the same redraw as updateOrder, then marks the given items as ordered and shows the
        // success toast, without printing anything.
        host.setOrder(order);
        resetActionVisibility();
        refreshItemList();
        refreshOrderSummary();
        FeatureUtil.markItemsOrdered(host, itemList);
        if (order.getOrderItems().isEmpty()) {
            FeatureUtil.clearEmptyOrder(host);
        }
        Toast.makeText(host, getString(StringIds.submit_success_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Send order item to kitchen.
     *
     * @param order the order
     * @param item  the order item to send.
     */
    public void submitItem(Order order, OrderItem item) {
        // Unlike submitOrder, this prints only when auto-print is enabled, and only the one item
        // sent; the item is marked as ordered either way.
        host.setOrder(order);
        resetActionVisibility();
        refreshItemList();
        refreshOrderSummary();

        List<OrderItem> orderItems = new ArrayList<>();
        orderItems.add(item);
        if (helper.isAutoPrintOrder()) {
            int errorMsg = 0;
            try {
                orderPresenter.printOrder(order, orderItems,
                        5, false);
            } catch (Exception e) {
                errorMsg = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
            if (errorMsg != 0) {
                Toast.makeText(host, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
        FeatureUtil.markItemsOrdered(host, orderItems);
        if (order.getOrderItems().isEmpty()) {
            FeatureUtil.clearEmptyOrder(host);
        }
        Toast.makeText(host, getString(StringIds.submit_success_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after onCreateView, so the views exist here; the presenter and the tax setting are read
     * before the first refresh uses them. The item list is built before the summary, and the
     * button bar is set visible again between the two.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderPresenter = host.getPresenter();
        itemPriceIncludesTax = company.isItemPriceIncludeTax();

        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 12)) {
            printOrderButton.setVisibility(View.GONE);
        }
        resetActionVisibility();
        refreshItemList();

        buttonBarLayout.setVisibility(View.VISIBLE);
        refreshOrderSummary();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment works only inside a BaseOrderActivity; onCreateView already
        // reads the order type from host, which the attach-before-create lifecycle order allows.
        host = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity with a stored button; the item actions
        // work on selectedItem, which a tap on a list row sets.
        super.onClick(v);
        if (v == sendToKitchenButton) {
            // This check uses the host's printer settings, while showItemActions checked app's;
            // with none, a toast is shown instead of sending.
            if (!host.getPrinterSettings().isEmpty()) {
                List<OrderItem> orderItems = new ArrayList<>();
                orderItems.add(selectedItem);
                // Sends only the selected item, with true as the third argument. The bar then
                // falls back to the button bar, while selectedItem stays set.
                host.sendOrderItems(host.getOrder(), orderItems, true);
                resetActionVisibility();
            } else {
                Toast.makeText(host,
                        StringIds.no_printer_message,
                        Toast.LENGTH_LONG).show();
            }
        } else if (v == noteButton) {
            showNoteDialog(host.getOrder(), selectedItem);
        } else if (v == moveButton) {
            orderPresenter.loadOrdersForItem(host.getOrder().getId(), selectedItem);
        } else if (v == discountButton) {
            showDiscountDialog(host.getOrder(), selectedItem);
        } else if (v == editPriceButton) {
            showPriceDialog(host.getOrder(), selectedItem);
        } else if (v == giftButton) {
            // Toggles status between 4 and 0 and sets the order time, not the current order time
            // the dialogs set, then sends the one item through appendOrderItems.
            if (selectedItem.getStatus() != 4) {
                selectedItem.setStatus(4);
                selectedItem
                        .setOrderTime(DateUtils.now());
                List<OrderItem> orderItems = new ArrayList<>();
                orderItems.add(selectedItem);
                orderPresenter.appendOrderItems(host.getOrder(), orderItems);
            } else {
                selectedItem.setStatus(0);
                selectedItem
                        .setOrderTime(DateUtils.now());
                List<OrderItem> orderItems = new ArrayList<>();
                orderItems.add(selectedItem);
                orderPresenter.appendOrderItems(host.getOrder(), orderItems);
            }

        } else if (v == cancelItemButton) {
            confirmCancelItem(host.getOrder(), selectedItem);
        } else if (v == copyButton) {
            // The presenter receives selectedItem.clone(), not the selected item itself.
            orderPresenter.openItemDetail(selectedItem.clone());
        } else if (v == printOrderButton) {
            // The empty check looks at the order's own item list, while the recalculation uses the
            // host's current items.
            if (!host.getOrder().getOrderItems().isEmpty()) {
                // The payment screen is opened with the totals of the sent items, as payOrder does.
                OrderCalculator.calculate(host.getOrder(), host.getCurrentOrderItems());
                FeatureUtil.printOrder(host, host.getOrderLauncher(), host.getOrder());
            } else {
                Toast.makeText(host,
                        StringIds.empty_order_message,
                        Toast.LENGTH_LONG).show();
            }

        } else if (v == reloadButton) {
            // This asks the host to show its order fragment; it does not call reloadOrder.
            host.showOrderFragment();
        } else if (v == hideInfoIcon) {
            // Writes the inverted flag under the preference key and redraws the info panel at
            // once.
            helper.putBoolean("prefIsHideOrderInfo", !helper.isHideOrderInfo());
            refreshHideInfoState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recover status for configuration change.
        if (savedInstanceState != null) {
            // Restores the selection saved by onSaveInstanceState, with -1 as the fallback when
            // the key is missing.
            selectedPosition = savedInstanceState.getInt(BUNDLE_SELECT_POSITION, -1);
            selectedItem = savedInstanceState.getParcelable(BUNDLE_ORDER_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(LayoutIds2.fragment_order_detail,
                container, false);
        // Each view is looked up from the inflated root, and each button gets this fragment as its
        // click listener, so onClick handles all of them.
        ViewUtil.setupView(root.findViewById(ResourceIds.view_root));
        emptyText = (TextView) root.findViewById(ResourceIds.tv_empty);

        // get list view.
        itemList = (ExpandableListView) root.findViewById(ResourceIds.list_items);
        hideInfoIcon = (ImageView) root.findViewById(ResourceIds.iv_hide_info);
        hideInfoIcon.setOnClickListener(this);

        printOrderButton = (Button) root.findViewById(ResourceIds.btn_print_order);
        printOrderButton.setOnClickListener(this);

        reloadButton = (Button) root.findViewById(ResourceIds.btn_reload);
        reloadButton.setOnClickListener(this);

        buttonBarLayout = (LinearLayout) root.findViewById(ResourceIds.layout_button_bar);
        itemActionLayout = (LinearLayout) root.findViewById(ResourceIds.layout_item_action);

        taxOneLayout = (LinearLayout) root.findViewById(ResourceIds.layout_tax1);
        taxTwoLayout = (LinearLayout) root.findViewById(ResourceIds.layout_tax2);
        taxThreeLayout = (LinearLayout) root.findViewById(ResourceIds.layout_tax3);
        serviceLayout = (LinearLayout) root.findViewById(ResourceIds.layout_service);
        deliveryLayout = (LinearLayout) root.findViewById(ResourceIds.layout_delivery);
        discountLayout = (LinearLayout) root.findViewById(ResourceIds.layout_discount);
        roundingLayout = (LinearLayout) root.findViewById(ResourceIds.layout_rounding);
        processFeeLayout = (LinearLayout) root.findViewById(ResourceIds.layout_process_fee);
        cashDiscountLayout = (LinearLayout) root.findViewById(ResourceIds.layout_cash_discount);
        subTotalLayout = (LinearLayout) root.findViewById(ResourceIds.layout_sub_total);

        totalQtyText = (TextView) root.findViewById(ResourceIds.tv_total_qty);
        subTotalText = (TextView) root.findViewById(ResourceIds.tv_sub_total);
        roundingText = (TextView) root.findViewById(ResourceIds.tv_rounding);
        tax1AmtText = (TextView) root.findViewById(ResourceIds.tv_tax1_amt);
        tax2AmtText = (TextView) root.findViewById(ResourceIds.tv_tax2_amt);
        tax3AmtText = (TextView) root.findViewById(ResourceIds.tv_tax3_amt);

        tax1NameText = (TextView) root.findViewById(ResourceIds.tv_tax1_name);
        tax2NameText = (TextView) root.findViewById(ResourceIds.tv_tax2_name);
        tax3NameText = (TextView) root.findViewById(ResourceIds.tv_tax3_name);

        serviceAmtText = (TextView) root.findViewById(ResourceIds.tv_service_amt);
        discountValueText = (TextView) root.findViewById(ResourceIds.tv_discount_value);
        deliveryFeeText = (TextView) root.findViewById(ResourceIds.tv_delivery_fee);
        serviceFeeNameText = (TextView) root.findViewById(ResourceIds.tv_service_fee_name);
        discountReasonText = (TextView) root.findViewById(ResourceIds.tv_discount_reason);
        processFeeLabelText = (TextView) root.findViewById(ResourceIds.tv_process_fee_label);
        processFeeText = (TextView) root.findViewById(ResourceIds.tv_process_fee);
        cashDiscountText = (TextView) root.findViewById(ResourceIds.tv_cash_discount);

        orderInfoLayout = (LinearLayout) root.findViewById(ResourceIds.layout_order_info);
        secureLayout = (LinearLayout) root.findViewById(ResourceIds.layout_secure);

        amountText = (TextView) root.findViewById(ResourceIds.tv_amount);

        minimumChargeText = (TextView) root.findViewById(ResourceIds.tv_minimum_charge);
        minimumChargeLayout = (LinearLayout) root.findViewById(ResourceIds.layout_minimum_charge);

        tableNameText = (TextView) root.findViewById(ResourceIds.tv_table_name);
        orderNumText = (TextView) root.findViewById(ResourceIds.tv_order_num);

        // item action buttons
        sendToKitchenButton = (Button) root.findViewById(ResourceIds.btn_send_to_kitchen);
        noteButton = (Button) root.findViewById(ResourceIds.btn_note);
        moveButton = (Button) root.findViewById(ResourceIds.btn_move);
        discountButton = (Button) root.findViewById(ResourceIds.btn_discount);
        editPriceButton = (Button) root.findViewById(ResourceIds.btn_edit_price);
        giftButton = (Button) root.findViewById(ResourceIds.btn_gift);
        copyButton = (Button) root.findViewById(ResourceIds.btn_copy);
        cancelItemButton = (Button) root.findViewById(ResourceIds.btn_cancel_item);
        sendToKitchenButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        editPriceButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cancelItemButton.setOnClickListener(this);
        // Cancel item starts hidden, and no method in this class makes it visible again.
        cancelItemButton.setVisibility(View.GONE);

        // Without permission 17, the info panel and its toggle icon are hidden here;
        // refreshHideInfoState later sets the panel from the stored preference.
        if (!FunctionPermissionUtil.checkItemPermission(host.getCurrentOrderType(), 17)) {
            root.findViewById(ResourceIds.layout_order_info).setVisibility(View.GONE);
            hideInfoIcon.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Saving the selected state for configuration change. We need save the select
     * position and the selectedItem.
     *
     * @param outState save instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores -1 and a null item when nothing is selected, which onCreate reads back as no
        // selection.
        outState.putInt(BUNDLE_SELECT_POSITION, selectedPosition);
        outState.putParcelable(BUNDLE_ORDER_ITEM, selectedItem);
    }

    /**
     * When move the order item, provide a dialog, which allows user select which order to move.
     *
     * @param orders list of orders
     * @param item   the order item.
     */
    public void moveItemToOrder(List<Order> orders, OrderItem item) {
        // Filters the passed list in place by order type: a type 2 order moves only to other type
        // 2 orders, and types 0 and 3 never move to type 2; other types are not filtered. For
        // example, from a type 0 order, the list [type 0, type 2, type 3] becomes [type 0, type
        // 3].
        final Order currentOrder = host.getOrder();
        int orderType = currentOrder.getOrderType();

        // only allow move order item between the same kind of order type.
        Iterator<Order> iterator = orders.iterator();
        while (iterator.hasNext()) {
            Order order = iterator.next();
            if (orderType == 2
                    && (order.getOrderType() != 2)) {
                iterator.remove();
            }
            if ((orderType == 0
                    || orderType == 3)
                    && (order.getOrderType() == 2)) {
                iterator.remove();
            }
        }

        if (!orders.isEmpty()) {
            final OrderListDialog2 dialog = new OrderListDialog2(host,
                    orders, false);
            dialog.setTitle(getString(StringIds.move_item_title));
            dialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
                @Override
                public void onResult(Order destinationOrder) {
                    // On confirm, the kitchen barcode is cleared and the item moves from the
                    // current order's list to the destination's. Both orders are recalculated
                    // before transferOrderItem gets them, so each carries its new totals.
                    item.setKitchenBarcode("");
                    destinationOrder.getOrderItems().add(item);
                    OrderItemUtils.removeItem(currentOrder.getOrderItems(), item);
                    OrderCalculator.calculate(destinationOrder, destinationOrder.getOrderItems());
                    OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                    orderPresenter.transferOrderItem(destinationOrder, item, currentOrder);
                }
            });
            dialog.show();
        } else {
            // When filtering leaves no order, a message dialog is shown and nothing moves.
            Activity activity = host;
            CancelableDialog.showTextResource(activity, activity.getTitle(), StringIds.no_order_to_move_message);
        }
    }

    /**
     * Refresh the order.
     *
     * @param order the order to refresh.
     */
    public void refreshOrder(Order order) {
        // Same steps as updateOrder: store on the host, drop the action bar, redraw the list, then
        // the summary.
        host.setOrder(order);
        resetActionVisibility();
        refreshItemList();
        refreshOrderSummary();
    }

    /**
     * Returns -1 when nothing is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }


}
