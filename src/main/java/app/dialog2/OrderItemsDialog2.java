/*
 * Lets the user move quantity for each item of an order between two sides: the remaining order
 * (items) and the moved-out side (editedItems), which is shown and totalled as the return. The
 * incoming items are merged by status and sorted into sourceItems. bindViews fills both sides from
 * it, empties the moved side and builds an expandable list. Its groups are item lines and its
 * children are each line's modifiers. A tap on a row's decrease or increase control moves up to
 * one unit, rescales discount amounts and modifier quantities, then refreshes the totals and the
 * list. Confirm and cancel hand both lists to the registered listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.BaseDialog;
import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Items dialog to show selected order's item list.
 */
public class OrderItemsDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Built once from the company's currency sign, position and decimal places. It formats every
     * price and amount in the dialog.
     */
    private final NumberFormatter formatter;

    private Button confirmButton;
    private Button cancelButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    /**
     * Order side: the quantity still on the order. Group rows, child rows and the order totals
     * read it.
     */
    private List<OrderItem> items;
    /**
     * Moved side, at the same positions as items. The return quantity column and return totals
     * read it.
     */
    private List<OrderItem> editedItems;
    /**
     * Reference copy used by the tap handlers. It gives the per-unit modifier quantity and the
     * full modifier quantities restored when one side empties.
     */
    private List<OrderItem> sourceItems;

    /**
     * Rewritten by updateTotals after every change.
     */
    private TextView orderQtyView;
    private TextView orderAmountView;

    private TextView returnQtyView;
    private TextView returnAmountView;



    public OrderItemsDialog2(Context context, List<OrderItem> orderItems) {
        super(context, LayoutResIds.orderItemsDialog);
        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        // The sort is called on the merged list before bindViews reads it, so it sets the group
        // order on both sides.
        sourceItems = OrderItemUtils.mergeItemsByStatus(orderItems);
        OrderItemUtils.sortByNameAndStatus(sourceItems);

        // bindViews reassigns both lists straight away; these empty lists only hold until then.
        items = new ArrayList<>();
        editedItems = new ArrayList<>();

        bindViews();
    }

    /**
     * Recomputes the four header totals from scratch by scanning both sides. Quantity counts every
     * line. Amount is quantity × price plus each modifier's quantity × price. Discount amounts are
     * not subtracted here.
     */
    private void updateTotals() {
        double totalQty = 0;
        double totalAmount = 0;
        double totalReturnQty = 0;
        double totalReturnAmount = 0;

        for (OrderItem orderItem : items) {
            totalQty = totalQty + orderItem.getQty();
            // Lines with status 1 add to the quantity but not the amount. For example, qty 2 at
            // price 5 with a modifier of qty 2 at price 1 adds 12; the same line with status 1
            // adds 0.
            if (orderItem.getStatus() != 1) {
                totalAmount += orderItem.getQty() * orderItem.getPrice();
                for (OrderModifier orderModifier : orderItem.getOrderModifiers()) {
                    totalAmount += orderModifier.getQty() * orderModifier.getPrice();
                }
            }
        }

        for (OrderItem orderItem : editedItems) {
            totalReturnQty = totalReturnQty + orderItem.getQty();
            if (orderItem.getStatus() != 1) {
                totalReturnAmount += orderItem.getQty() * orderItem.getPrice();
                for (OrderModifier orderModifier : orderItem.getOrderModifiers()) {
                    totalReturnAmount += orderModifier.getQty() * orderModifier.getPrice();
                }
            }
        }

        // Quantities are shown with two decimal digits; amounts go through the currency formatter.
        orderQtyView.setText(FormatUtils.formatNumberDigits(totalQty, 2));

        orderAmountView.setText(formatter.format2(totalAmount));

        returnQtyView.setText(FormatUtils.formatNumberDigits(totalReturnQty, 2));
        returnAmountView.setText(formatter.format2(totalReturnAmount));


    }

    /**
     * Cached on the row's tag so a recycled group row skips the view lookups.
     */
    private static class GroupViewHolder {
        TextView nameView;
        TextView priceView;
        TextView noteView;
        TextView qtyView;
        TextView returnQtyView;
        LinearLayout decreaseLayout;
        LinearLayout increaseLayout;
        ImageView giftIcon;
        ImageView statusIcon;
    }

    /**
     * Same tag-caching scheme for modifier rows.
     */
    private static class ChildViewHolder {
        TextView nameView;
        TextView priceView;
    }

    private class ItemExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are the modifiers of the order-side line at that group position.
            return items.get(groupPosition).getOrderModifiers().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Standard recycling: inflate and tag a holder only when no row is offered, otherwise
            // reuse the holder stored on the tag.
            View row = convertView;
            ChildViewHolder holder = null;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(LayoutResIds.orderItemsChild, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = row.findViewById(ResourceIds.itemName);
                holder.priceView = row.findViewById(ResourceIds.itemPrice);
                row.setTag(holder);
            } else {
                holder = (ChildViewHolder) row.getTag();
            }

            OrderItem orderItem = items.get(groupPosition);
            OrderModifier orderModifier = orderItem.getOrderModifiers().get(childPosition);

            // A status 1 line shows "-" instead of each modifier's price.
            if (orderItem.getStatus() == 1) {
                holder.priceView.setText("-");
            } else {
                String price = formatter.format2(orderModifier.getPrice());
                holder.priceView.setText(price);
            }
            // Modifier type 2 is prefixed with "-"; every other type gets "+".
            if (orderModifier.getType() == 2) {
                holder.nameView.setText("-" + orderModifier.getModifierName());
            } else {
                holder.nameView.setText("+" + orderModifier.getModifierName());
            }

            return row;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count comes from the order side. The tap handlers index modifier lists on all
            // three sides by the same position.
            return items.get(groupPosition).getOrderModifiers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions; hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View row = convertView;
            GroupViewHolder holder = null;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(LayoutResIds.orderItemsGroup, parent, false);
                holder = new GroupViewHolder();
                holder.nameView = row.findViewById(ResourceIds.itemName);
                holder.qtyView = row.findViewById(ResourceIds.itemQtyView);
                holder.noteView = row.findViewById(ResourceIds.noteView);
                holder.priceView = row.findViewById(ResourceIds.itemPrice);
                holder.returnQtyView = row.findViewById(ResourceIds.returnQtyItemView);
                holder.decreaseLayout = row.findViewById(ResourceIds.decreaseLayout);
                holder.increaseLayout = row.findViewById(ResourceIds.increaseLayout);
                holder.giftIcon = row.findViewById(ResourceIds.giftIcon);
                holder.statusIcon = row.findViewById(ResourceIds.statusIcon);

                row.setTag(holder);
            } else {
                holder = (GroupViewHolder) row.getTag();
            }

            // The listeners capture these final references, so a tap acts on the objects at this
            // position when the row was bound. notifyDataSetChanged then rebinds every row.
            final GroupViewHolder finalHolder = holder;
            final OrderItem orderItem = items.get(groupPosition);
            // Reads the moved side at the same position; editedItems must be as long as items or
            // this throws.
            final OrderItem editedItem = editedItems.get(groupPosition);

            holder.qtyView.setText(FormatUtils.formatNumberDigits(orderItem.getQty(), 2));
            holder.returnQtyView.setText(FormatUtils.formatNumberDigits(editedItem.getQty(), 2));


            holder.priceView.setText(formatter.format2(orderItem.getPrice()));
            holder.nameView.setText(orderItem.getItemName());
            String note = "";
            // A gift wins over status 1 when both hold. Either one shows the note and hides the
            // icons.
            if (orderItem.isGift() || orderItem.getStatus() == 1) {
                if (orderItem.isGift()) {
                    note = context.getString(StringIds.giftLabel);
                    // The note appends the reward points times quantity, for example 10 points ×
                    // qty 2 shows "(-20)".
                    note += "(-" + FormatUtils.formatNumber(orderItem.getGiftRewardPoint() * orderItem.getQty()) + ")";
                } else if (orderItem.getStatus() == 1) {
                    // A status 1 line shows its remark followed by ",", then the cancelled label.
                    // With an empty remark it shows only the label. Its price becomes "-".
                    note = orderItem.getRemark();
                    if (TextUtils.isEmpty(note)) {
                        note = context.getString(StringIds.cancelledLabel);
                    } else {
                        note = note + "," + context.getString(StringIds.cancelledLabel);
                    }
                    holder.noteView.setVisibility(View.VISIBLE);
                    holder.priceView.setText("-");
                }
                // INVISIBLE keeps the icons' space so the row layout does not shift.
                holder.giftIcon.setVisibility(View.INVISIBLE);
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.noteView.setText(note);
                holder.noteView.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows may have been gift or status 1 rows, so this branch resets icon
                // and note visibility explicitly.
                holder.giftIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.noteView.setVisibility(View.GONE);
            }

            // Decrease moves quantity from the moved side back to the order side. It does nothing
            // when the moved side is already 0.
            holder.decreaseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editedItem.getQty() > 0) {
                        // The discount rate is taken before the move: the stored percentage if
                        // set, otherwise both sides' combined discount amount against the whole
                        // line's value (a discount of 2 on price 5 × total quantity 4 is measured
                        // against 20). Both sides' discount amounts are then recomputed at that
                        // rate for their new quantities.
                        double discountPercent = 0;
                        if (orderItem.getDiscountPercentage() != 0){
                            discountPercent = orderItem.getDiscountPercentage();
                        }else if (orderItem.getDiscountAmt() + editedItem.getDiscountAmt() != 0){
                            discountPercent = MoneyMath.ratioPercent(orderItem.getDiscountAmt() + editedItem.getDiscountAmt(), orderItem.getPrice()*(orderItem.getQty() + editedItem.getQty()));
                        }

                        // Moves one unit, or the whole fraction when less than one is left. For
                        // example, a moved qty of 2.5 becomes 1.5 and the order gains 1; 0.5
                        // becomes 0 and the order gains 0.5.
                        if (editedItem.getQty() < 1) {
                            orderItem.setQty(orderItem.getQty() + editedItem.getQty());
                            editedItem.setQty(0);
                        } else {
                            editedItem.setQty(editedItem.getQty() - 1);
                            orderItem.setQty(orderItem.getQty() + 1);
                        }

                        // With a rate of 0 the discount amounts are left untouched. Otherwise each
                        // side's amount is recomputed from its own price × new quantity.
                        if (discountPercent != 0){
                            editedItem.setDiscountAmt(MoneyMath.percentAmount(editedItem.getPrice()*editedItem.getQty(),discountPercent));
                            orderItem.setDiscountAmt(MoneyMath.percentAmount(orderItem.getPrice()*orderItem.getQty(),discountPercent));
                        }
                        // Updates this row's labels directly as well as through the later full
                        // refresh.
                        finalHolder.qtyView.setText(FormatUtils.formatNumberDigits(orderItem.getQty(), 2));
                        finalHolder.returnQtyView.setText(FormatUtils.formatNumberDigits(editedItem.getQty(), 2));

                        // distribute modifier
                        OrderItem sourceItem = sourceItems.get(groupPosition);
                        // Once the moved side is empty, each order-side modifier gets its full
                        // source quantity back and the moved modifier is zeroed. Modifiers with
                        // source quantity 0 are skipped.
                        if (editedItem.getQty() == 0) {
                            for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                                OrderModifier sourceModifier = sourceItem.getOrderModifiers().get(i);
                                if (sourceModifier.getQty() != 0) {
                                    orderItem.getOrderModifiers().get(i).setQty(sourceModifier.getQty());
                                    editedItem.getOrderModifiers().get(i).setQty(0);
                                }
                            }

                        } else {
                            for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                                OrderModifier sourceModifier = sourceItem.getOrderModifiers().get(i);
                                if (sourceModifier.getQty() != 0) {
                                    // Per-unit modifier quantity is the source modifier quantity
                                    // over the floored source line quantity, scaled by each side's
                                    // new quantity. For example, source qty 3 with a modifier qty
                                    // of 6 gives 2 per unit. With 1 moved, the moved side gets 2
                                    // and the order side 4.
                                    double unitQty = (Math.floor(sourceItem.getQty()));
                                    double modifierUnitQty = sourceModifier.getQty() / unitQty;
                                    editedItem.getOrderModifiers().get(i).setQty(editedItem.getQty() * modifierUnitQty);
                                    orderItem.getOrderModifiers().get(i).setQty(orderItem.getQty() * modifierUnitQty);
                                }
                            }
                        }


                        // Totals are recomputed from both lists, then the whole list is redrawn.
                        updateTotals();
                        notifyDataSetChanged();
                    }
                }
            });
            // Increase moves quantity from the order side to the moved side. It does nothing when
            // the order side is already 0.
            holder.increaseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (orderItem.getQty() > 0) {
                        double discountPercent = 0;
                        // Unlike decrease, the rate comes from the order side alone: the stored
                        // percentage, or else the order side's discount amount against its own
                        // price × quantity before the move.
                        if (orderItem.getDiscountPercentage() != 0){
                            discountPercent = orderItem.getDiscountPercentage();
                        }else if (orderItem.getDiscountAmt() != 0){
                            discountPercent = MoneyMath.ratioPercent(orderItem.getDiscountAmt(), orderItem.getPrice()*orderItem.getQty());
                        }


                        // Moves one unit, or the whole remaining fraction when below one. For
                        // example, order qty 1.5 becomes 0.5; then 0.5 moves entirely and leaves
                        // 0.
                        if (orderItem.getQty() < 1) {
                            editedItem.setQty(editedItem.getQty() + orderItem.getQty());
                            orderItem.setQty(0);
                        } else {
                            editedItem.setQty(editedItem.getQty() + 1);
                            orderItem.setQty(orderItem.getQty() - 1);
                        }

                        if (discountPercent != 0){
                            editedItem.setDiscountAmt(MoneyMath.percentAmount(editedItem.getPrice()*editedItem.getQty(),discountPercent));
                            orderItem.setDiscountAmt(MoneyMath.percentAmount(orderItem.getPrice()*orderItem.getQty(),discountPercent));
                        }

                        finalHolder.returnQtyView.setText(FormatUtils.formatNumberDigits(editedItem.getQty(), 2));
                        finalHolder.qtyView.setText(FormatUtils.formatNumberDigits(orderItem.getQty(), 2));

                        // distribute modifier
                        OrderItem sourceItem = sourceItems.get(groupPosition);
                        // Once the order side is empty, the moved side's modifiers take the full
                        // source quantities and the order side's modifiers are zeroed.
                        if (orderItem.getQty() == 0) {
                            for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                                OrderModifier sourceModifier = sourceItem.getOrderModifiers().get(i);
                                if (sourceModifier.getQty() != 0) {
                                    editedItem.getOrderModifiers().get(i).setQty(sourceModifier.getQty());
                                    orderItem.getOrderModifiers().get(i).setQty(0);
                                }
                            }
                        } else {

                            for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                                OrderModifier sourceModifier = sourceItem.getOrderModifiers().get(i);
                                if (sourceModifier.getQty() != 0) {
                                    // unitPrice holds the floored source line quantity, the same
                                    // divisor the decrease handler uses.
                                    double unitPrice = (Math.floor(sourceItem.getQty()));
                                    double modifierUnitPrice = sourceModifier.getQty() / unitPrice;
                                    editedItem.getOrderModifiers().get(i).setQty(editedItem.getQty() * modifierUnitPrice);
                                    orderItem.getOrderModifiers().get(i).setQty(orderItem.getQty() * modifierUnitPrice);
                                }
                            }
                        }
                        // Same refresh order as decrease: totals first, then a full redraw.
                        updateTotals();
                        notifyDataSetChanged();
                    }
                }
            });
            // Both listeners were just set, so clearing them here makes gift and status 1 rows
            // ignore taps, even on recycled rows.
            if (orderItem.isGift() || orderItem.getStatus() == 1) {
                holder.decreaseLayout.setOnClickListener(null);
                holder.increaseLayout.setOnClickListener(null);
            }

            return row;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as selectable.
            return true;
        }
    }

    /**
     * Optional; without a listener the cancel button does nothing.
     */
    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Optional; without a listener the confirm button does nothing.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Rebuilds everything through bindViews with a new adapter, so any moves made so far are
     * discarded. This list is used as given; only the constructor merges and sorts.
     */
    public void setSourceItems(List<OrderItem> orderItems) {
        this.sourceItems = orderItems;
        bindViews();
    }

    private void bindViews() {
        // Both sides are filled by separate cloneItems calls on the same source list. The handlers
        // read all three lists at the same group position.
        items = OrderItemUtils.cloneItems(sourceItems);
        editedItems = OrderItemUtils.cloneItems(sourceItems);

        orderQtyView = findViewById(ResourceIds.orderQtyView);
        orderAmountView = findViewById(ResourceIds.orderAmountView);

        returnQtyView = findViewById(ResourceIds.returnQtyView);
        returnAmountView = findViewById(ResourceIds.returnAmountView);


        ExpandableListView expandableList = findViewById(ResourceIds.itemsList);
        // A fresh adapter on each call picks up the newly assigned lists.
        expandableList.setAdapter(new ItemExpandableAdapter());
        expandableList.setGroupIndicator(null);
        expandableList.setChildIndicator(null);
        expandableList.setDividerHeight(0);

        // Returning true consumes the group click, so the list's default expand and collapse does
        // not run.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }

        });

        // the edited copies start with nothing moved into them
        for (int i = 0; i < items.size(); i++) {
            // Every group is expanded here and, with clicks consumed, stays expanded, so all
            // modifiers are always visible.
            expandableList.expandGroup(i);
            OrderItem orderItem = editedItems.get(i);
            orderItem.setQty(0);
            for (int j = 0; j < orderItem.getOrderModifiers().size(); j++) {
                OrderModifier orderModifier = orderItem.getOrderModifiers().get(j);
                orderModifier.setQty(0);
            }
        }
        // Right after reset, the return totals are 0 and the order totals cover every line.
        updateTotals();

        confirmButton = findViewById(ResourceIds.confirmButton);
        cancelButton = findViewById(ResourceIds.cancelButton);
        // The dialog itself handles both buttons in onClick.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. This method does not dismiss the dialog for either
        // one.
        if (v == confirmButton) {
            if (confirmListener != null) {
                // Hands over the order side and the moved side with the flag set to true.
                confirmListener.onConfirm(items, editedItems, true);
            }

        } else if (v == cancelButton) {
            if (cancelListener != null) {
                // The cancel button passes false as the flag.
                cancelListener.onCancel(items, editedItems, false);
            }

        }
    }

    /**
     * A interface to notify the listener when user confirms the dialog's work.
     */
    public interface OnConfirmListener {

        /**
         * The confirm button passes true as isConfirmed.
         */
        void onConfirm(List<OrderItem> items, List<OrderItem> editedItems,
                       boolean isConfirmed);

    }

    /**
     * A interface to notify the listener when user taps Split and select order.
     */
    public interface OnCancelListener {

        /**
         * The cancel button passes false as isCancelled.
         */
        void onCancel(List<OrderItem> items, List<OrderItem> editItems, boolean isCancelled);
    }

}
