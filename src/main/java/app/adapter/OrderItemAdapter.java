/*
 * Shows an order's items as an expandable list, with each OrderItem as a group row and its
 * OrderModifiers as the child rows beneath it. A row can select an item, which hands it to the
 * OrderDetailFragment3 callback through showItemDetail. A row can also raise or lower the item's
 * quantity, and each modifier's quantity is kept equal to the item's. Quantity changes mutate the
 * shared orderItems list in place and are reported to the BaseOrderActivity through onItemChanged.
 * selectedPosition is read by both row kinds, so a selected item and its modifier rows are
 * highlighted together, and the selection clicks call notifyDataSetChanged to redraw.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.OrderDetailFragment3;

import app.order.util.MoneyMath;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.FormatUtils;
import app.util2.CrashReporter;
import app.util2.StringHelper;
import app.util.TimeUtils;

import java.util.Iterator;
import java.util.List;

public class OrderItemAdapter extends BaseExpandableAdapter {
    /**
     * Group position of the highlighted item, or -1 when none is selected. It is a position, not
     * an id, so it refers to whichever item sits at that index after the list changes.
     */
    private int selectedPosition = -1;
    private final BaseOrderActivity activity;
    /**
     * The list passed in by the caller, held by reference: removals in decreaseQuantity change it
     * directly, and every group and child lookup indexes into it.
     */
    private final List<OrderItem> orderItems;
    private final OrderDetailFragment3 callback;

    public OrderItemAdapter(Context context, OrderDetailFragment3 callback, List<OrderItem> orderItems) {
        super(context);
        // The context must be a BaseOrderActivity, or this cast throws ClassCastException.
        this.activity = (BaseOrderActivity)context;
        this.orderItems = orderItems;
        this.callback = callback;
    }

    /**
     * Selects the item at groupPosition when it differs from the current selection, and otherwise
     * takes the deselect branch. On selection it writes groupPosition into the item's id before
     * handing the item to showItemDetail, so the item carries its row index. The else branch
     * leaves selectedPosition unchanged in this method.
     */
    private void toggleSelection(final int groupPosition, OrderItem orderItem) {
        if (this.selectedPosition != groupPosition) {
            this.selectedPosition = groupPosition;
            orderItem.setId(groupPosition);
            callback.showItemDetail(orderItem);
        } else {
            // tapping the selected item again deselects it
            callback.showItemList();
            activity.refreshOrderFragment();
        }
    }

    /**
     * Lowers the item by one unit, or removes its row once the quantity is 1 or less. Example:
     * quantity 3 becomes 2 and every modifier is set to 2, while quantity 1 (or 0.5) removes the
     * row at groupPosition instead of going to zero.
     */
    private void decreaseQuantity(OrderItem orderItem, final int groupPosition) {
        // passing the current selection clears it
        this.toggleSelection(this.selectedPosition, orderItem);
        if (orderItem.getQty() > 1.0) {
            orderItem.setQty(orderItem.getQty() - 1.0);
            orderItem.setCurrentOrderTime(TimeUtils.getCurrentTime());
            // Modifier quantities track the item quantity one-to-one, so each is overwritten with
            // the new item quantity rather than decremented.
            if (!orderItem.getOrderModifiers().isEmpty()) {
                Iterator<OrderModifier> iterator = orderItem.getOrderModifiers().iterator();

                while(iterator.hasNext()) {
                    OrderModifier modifier = iterator.next();
                    modifier.setQty(orderItem.getQty());
                }
            }
        } else if (orderItem.getQty() <= 1.0) {
            // Removal is by index, so groupPosition must still point at this item when the click
            // arrives. A failure is reported with the item and the whole list attached as keys,
            // then rethrown.
            try {
                this.orderItems.remove(groupPosition);
            } catch (Exception e) {
                CrashReporter.recordExceptionWithKeys(e, new String[]{"orderItem", orderItem.toString()}, new String[]{"orderItems", this.orderItems.toString()});
                throw e;
            }
        }

        // Called even when the item was just removed from the list, so the activity receives the
        // removed item object.
        this.activity.onItemChanged(orderItem);
        // With no items left there is nothing to show in detail, so the callback falls back to the
        // item list.
        if (this.orderItems.isEmpty()) {
            this.callback.showItemList();
        }

    }

    /**
     * Raises the item by one unit with no upper limit and copies the new quantity onto every
     * modifier; for example, 2 becomes 3 and each modifier becomes 3. Unlike decreaseQuantity, it
     * never removes the row or checks for an empty list.
     */
    private void increaseQuantity(OrderItem orderItem) {
        // passing the current selection clears it
        this.toggleSelection(this.selectedPosition, orderItem);
        orderItem.setQty(orderItem.getQty() + 1.0);
        Iterator<OrderModifier> iterator = orderItem.getOrderModifiers().iterator();

        while(iterator.hasNext()) {
            OrderModifier modifier = iterator.next();
            modifier.setQty(orderItem.getQty());
        }

        orderItem.setCurrentOrderTime(TimeUtils.getCurrentTime());
        this.activity.onItemChanged(orderItem);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are the modifiers of the item at groupPosition, in list order.
        return this.orderItems.get(groupPosition).getOrderModifiers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderItemAdapter.OrderItemChildHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutResIds.orderModifierItem, parent, false);
            holder = new OrderItemAdapter.OrderItemChildHolder();
            holder.titleView = (TextView)convertView.findViewById(ResourceIds.itemQuantity);
            holder.modifierView = (TextView)convertView.findViewById(ResourceIds.itemName);
            holder.increaseLayout = (LinearLayout)convertView.findViewById(ResourceIds.increaseLayout);
            holder.decreaseLayout = (LinearLayout)convertView.findViewById(ResourceIds.decreaseLayout);
            holder.priceView = (TextView)convertView.findViewById(ResourceIds.itemPrice);
            holder.rowLayout = (LinearLayout)convertView.findViewById(ResourceIds.modifierRow);
            holder.backgroundLayout = (LinearLayout)convertView.findViewById(ResourceIds.modifierBackground);
            holder.dividerView = convertView.findViewById(ResourceIds.modifierDivider);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemAdapter.OrderItemChildHolder)convertView.getTag();
        }

        OrderItem orderItem = this.orderItems.get(groupPosition);
        // Modifier rows take the same highlight as their selected parent item.
        if (this.selectedPosition == groupPosition && !orderItem.getOrderModifiers().isEmpty()) {
            holder.backgroundLayout.setBackgroundResource(DrawableIds.selectedItemBackground);
        } else {
            holder.backgroundLayout.setBackgroundColor(this.resources.getColor(android.R.color.white));
        }

        // Listeners are replaced on every bind so they capture this row's groupPosition. The plus
        // and minus controls on a modifier row change the parent item's quantity, and the item is
        // looked up by position at click time.
        holder.decreaseLayout.setOnClickListener(new DebouncedClickListener(this.resources) {
            @Override
            protected void onDebouncedClick() {
                OrderItem item = OrderItemAdapter.this.orderItems.get(groupPosition);
                OrderItemAdapter.this.decreaseQuantity(item, groupPosition);
            }
        });
        holder.increaseLayout.setOnClickListener(new DebouncedClickListener(this.resources) {
            @Override
            protected void onDebouncedClick() {
                OrderItem item = OrderItemAdapter.this.orderItems.get(groupPosition);
                OrderItemAdapter.this.increaseQuantity(item);
            }
        });
        // Tapping a modifier selects or deselects its parent item, then redraws all rows so the
        // highlights move.
        holder.modifierView.setOnClickListener(new DebouncedClickListener(this.resources) {
            @Override
            protected void onDebouncedClick() {
                OrderItemAdapter.this.toggleSelection(groupPosition, OrderItemAdapter.this.orderItems.get(groupPosition));
                OrderItemAdapter.this.notifyDataSetChanged();
            }
        });
        OrderModifier modifier = (OrderModifier)this.getChild(groupPosition, childPosition);
        holder.modifierView.setText("--> " + modifier.getModifierName());
        double amount;
        // A zero price shows the formatted zero directly. Otherwise the amount is price times
        // quantity, negated for type 2; for example, price 1.50 at quantity 2 shows 3.00, or -3.00
        // for type 2.
        if (modifier.getPrice() == 0.0) {
            holder.priceView.setText(this.formatter.format(0.0));
        } else {
            amount = modifier.getPrice() * modifier.getQty();
            // type 2 modifiers reduce the price
            if (modifier.getType() == 2) {
                amount = -amount;
            }

            holder.priceView.setText(this.formatter.format(amount));
        }

        // Only the last modifier row shows a divider: with 3 modifiers, childPosition 2 gives 3 ==
        // 2 + 1. The group row hides its own divider when modifiers exist, so this divider closes
        // the block.
        if (orderItem.getOrderModifiers().size() == childPosition + 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.orderItems.get(groupPosition).getOrderModifiers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.orderItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.orderItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final OrderItem orderItem = (OrderItem)this.getGroup(groupPosition);
        List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
        if (!orderModifiers.isEmpty()) {
            convertView = this.inflater.inflate(LayoutResIds.orderItemWithModifiers, parent, false);
        } else {
            convertView = this.inflater.inflate(LayoutResIds.orderItem, parent, false);
        }

        OrderItemAdapter.OrderItemGroupHolder holder = new OrderItemAdapter.OrderItemGroupHolder();
        holder.nameView = (TextView)convertView.findViewById(ResourceIds.itemName);
        holder.increaseLayout = (LinearLayout)convertView.findViewById(ResourceIds.groupIncreaseLayout);
        holder.decreaseLayout = (LinearLayout)convertView.findViewById(ResourceIds.groupDecreaseLayout);
        holder.quantityView = (TextView)convertView.findViewById(ResourceIds.itemQuantity);
        holder.priceView = (TextView)convertView.findViewById(ResourceIds.itemPrice);
        holder.unitPriceView = (TextView)convertView.findViewById(ResourceIds.unitPrice);
        holder.remarkView = (TextView)convertView.findViewById(ResourceIds.itemRemark);
        holder.discountView = (TextView)convertView.findViewById(ResourceIds.itemDiscount);
        holder.backgroundLayout = (LinearLayout)convertView.findViewById(ResourceIds.itemBackground);
        holder.selectLayout = (LinearLayout)convertView.findViewById(ResourceIds.itemSelectLayout);
        holder.decreaseIcon = (ImageView)convertView.findViewById(ResourceIds.decreaseIcon);
        holder.increaseIcon = (ImageView)convertView.findViewById(ResourceIds.increaseIcon);
        holder.divider = convertView.findViewById(ResourceIds.itemDivider);
        convertView.setTag(holder);
        boolean gift = orderItem.isGift();
        holder.nameView.setText(orderItem.getItemName());
        String text;
        // With a discount, the line total is price times quantity minus the discount through
        // MoneyMath.subtractRounded, and the unit price is that total divided by quantity.
        // Example: price 4.00, quantity 3 and discount 2.00 give a total of 10.00, a unit price of
        // 10.00 / 3, and a label such as Name( - 2.00 ).
        double amount = orderItem.getDiscountAmt();
        if (amount != 0.0) {
            amount = MoneyMath.subtractRounded(orderItem.getPrice() * orderItem.getQty(), amount);
            text = this.formatter.format(amount);
            holder.priceView.setText(text);
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountView.setText(orderItem.getDiscountName() + "( - " + this.formatter.format(orderItem.getDiscountAmt()) + " )");
            holder.unitPriceView.setText(this.formatter.format(amount / orderItem.getQty()));
        } else {
            holder.priceView.setText(this.formatter.format(orderItem.getQty() * orderItem.getPrice()));
            holder.unitPriceView.setText(this.formatter.format(orderItem.getPrice()));
        }

        // Unit price visibility follows the shared isShowSinglePrice setting, whichever branch
        // above set its text.
        if (this.utils.isShowSinglePrice()) {
            holder.unitPriceView.setVisibility(View.VISIBLE);
        } else {
            holder.unitPriceView.setVisibility(View.GONE);
        }

        holder.quantityView.setText(FormatUtils.formatNumberDefault(orderItem.getQty()));
        if (this.selectedPosition == groupPosition) {
            holder.backgroundLayout.setBackgroundResource(DrawableIds.selectedItemBackground);
        } else {
            holder.backgroundLayout.setBackgroundColor(this.resources.getColor(android.R.color.white));
        }

        // Items with modifiers hide their divider, so the block ends at the last modifier row's
        // divider instead.
        if (!orderModifiers.isEmpty()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The remark line joins up to three parts with ", ": the gift label with reward points
        // times quantity, the status-2 label, and the free remark. Without a gift label the text
        // begins with ", ", and the result goes through StringHelper.stripLeadingSeparator before
        // display.
        text = "";
        if (gift) {
            text = this.context.getString(StringIds.giftLabel) + "(-" + FormatUtils.formatNumberDefault(orderItem.getGiftRewardPoint() * orderItem.getQty()) + ")";
        }

        if (orderItem.getStatus() == 2) {
            text = text + ", " + this.resources.getString(StringIds.itemStatusLabel);
        }

        if (!TextUtils.isEmpty(orderItem.getRemark())) {
            text = text + ", " + orderItem.getRemark();
        }

        if (!TextUtils.isEmpty(text)) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(StringHelper.stripLeadingSeparator(text));
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        // Selecting the row toggles selection and redraws, which also restyles this item's
        // modifier rows.
        holder.selectLayout.setOnClickListener(new DebouncedClickListener(this.resources) {
            @Override
            protected void onDebouncedClick() {
                OrderItemAdapter.this.toggleSelection(groupPosition, orderItem);
                OrderItemAdapter.this.notifyDataSetChanged();
            }
        });
        // gift items cannot change their quantity
        if (gift) {
            holder.decreaseIcon.setVisibility(View.GONE);
            holder.increaseIcon.setVisibility(View.GONE);
        } else {
            holder.decreaseIcon.setVisibility(View.VISIBLE);
            holder.decreaseLayout.setOnClickListener(new DebouncedClickListener(this.resources) {
                @Override
                protected void onDebouncedClick() {
                    OrderItemAdapter.this.decreaseQuantity(orderItem, groupPosition);
                }
            });
            holder.increaseLayout.setOnClickListener(new DebouncedClickListener(this.resources) {
                @Override
                protected void onDebouncedClick() {
                    OrderItemAdapter.this.increaseQuantity(orderItem);
                }
            });
        }

        return convertView;
    }

    private static class OrderItemGroupHolder {
        TextView quantityView;
        TextView nameView;
        TextView priceView;
        TextView unitPriceView;
        TextView remarkView;
        TextView discountView;
        LinearLayout increaseLayout;
        LinearLayout decreaseLayout;
        LinearLayout backgroundLayout;
        LinearLayout selectLayout;
        ImageView decreaseIcon;
        ImageView increaseIcon;
        View divider;
    }

    private static class OrderItemChildHolder {
        TextView modifierView;
        TextView priceView;
        TextView titleView;
        LinearLayout decreaseLayout;
        LinearLayout increaseLayout;
        LinearLayout backgroundLayout;
        LinearLayout rowLayout;
        View dividerView;
    }
}
