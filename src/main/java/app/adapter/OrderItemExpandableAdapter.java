/*
 * Shows order lines in an ExpandableListView: each order item is a group row and each of its
 * modifiers is a child row under it. Group rows show quantity, the line price after discount, a
 * combined gift, status and remark text, an optional order time, and strike-through for status 4.
 * Child rows show the modifier name and its signed price. Both kinds of row read the selected
 * group index from the owning OrderDetailFragment2 to choose a highlighted background, and
 * dividers are placed so that a group with modifiers is closed by its last child instead of by the
 * group row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.util.MoneyMath;
import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.StringHelper;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.OrderDetailFragment2;

import java.util.List;

import static app.ui.helpers.FormatUtils.formatNumberDefault;
import static app.ui.helpers.FormatUtils.formatNumberDigits;

public class OrderItemExpandableAdapter extends BaseExpandableAdapter {

    /**
     * Not copied; group positions index straight into it, and child positions index into each
     * item's modifier list.
     */
    private final List<OrderItem> orderItems;
    private final OrderDetailFragment2 owner;

    public OrderItemExpandableAdapter(
            Context context, OrderDetailFragment2 owner, List<OrderItem> orderItems) {
        super(context);
        this.orderItems = orderItems;
        this.owner = owner;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderItems.get(groupPosition).getOrderModifiers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition,
            int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {

        OrderModifierHolder holder;
        // Child rows reuse convertView and keep their looked-up views in its tag, so every visual
        // property below is set both ways; otherwise a recycled row would carry state over from
        // its last use.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.adapterOrderModifier, parent, false);
            holder = new OrderModifierHolder();
            holder.nameText = convertView.findViewById(ViewIds.tvItemName);
            holder.priceText = convertView.findViewById(ViewIds.tvPrice);
            holder.modifierLayout = convertView.findViewById(ViewIds.layoutModifier);
            holder.divider = convertView.findViewById(ViewIds.dividerModifier);
            convertView.setTag(holder);
        } else {
            holder = (OrderModifierHolder) convertView.getTag();
        }

        OrderItem orderItem = orderItems.get(groupPosition);
        // The strike-through bit is OR-ed in or masked out, which leaves any other paint flags on
        // the text as they are.
        if (orderItems.get(groupPosition).getStatus() == 4) {
            holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A child row is highlighted together with its group when that group is the fragment's
        // selected position.
        if (owner.getSelectedPosition() == groupPosition && !orderItem.getOrderModifiers().isEmpty()) {
            holder.modifierLayout.setBackgroundResource(DrawableRes.selectedBackground);
        } else {
            holder.modifierLayout.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        OrderModifier om = (OrderModifier) getChild(groupPosition, childPosition);

        holder.nameText.setText("--> " + om.getModifierName());

        // A zero price is shown as a formatted zero, and the modifier type is not applied.
        if (om.getPrice() == 0) {
            holder.priceText.setText(formatter.format(0));
        } else {
            // Unit price times modifier quantity, e.g. price 1.5 with qty 2 gives 3.0, or -3.0 for
            // type 2.
            double price = om.getPrice() * om.getQty();
            // modifiers of type 2 reduce the price
            if (om.getType() == 2) {
                price = -price;
            }
            holder.priceText.setText(formatter.format(price));
        }
        // For a status 1 item the modifier price becomes a dash, overriding the value set just
        // above, as on the group row.
        if (orderItem.getStatus() == 1) {
            holder.priceText.setText("-");
        }

        // Only the last modifier shows its divider; with three modifiers, childPosition 2 matches
        // because size 3 equals 2 + 1.
        if (orderItem.getOrderModifiers().size() == childPosition + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return orderItems.get(groupPosition).getOrderModifiers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return orderItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        OrderItem orderItem = orderItems.get(groupPosition);
        List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();


        // convertView is ignored and a new row is inflated on every call, because groups with and
        // without modifiers use different layouts. Any view not touched below therefore starts
        // from its layout defaults, such as timeText when item times are off or discountText when
        // there is no discount.
        if (!orderModifiers.isEmpty()) {
            convertView = inflater.inflate(LayoutRes.adapterOrderItemWithModifier, parent, false);
        } else {
            convertView = inflater.inflate(LayoutRes.adapterOrderItem, parent, false);
        }
        // Stored as the tag, but never read back here, since the group view is always freshly
        // inflated.
        OrderItemHolder holder = new OrderItemHolder();
        holder.itemNameText = convertView.findViewById(ViewIds.tvItemName);
        holder.quantityText = convertView.findViewById(ViewIds.tvQty);

        holder.leftIcon = convertView.findViewById(ViewIds.ivLeft);
        holder.rightIcon = convertView.findViewById(ViewIds.ivRight);
        // Both icons are always hidden on these rows; INVISIBLE keeps the space they take up in
        // the layout.
        holder.leftIcon.setVisibility(View.INVISIBLE);
        holder.rightIcon.setVisibility(View.INVISIBLE);

        holder.priceText = convertView.findViewById(ViewIds.tvPrice);
        holder.statusText = convertView.findViewById(ViewIds.tvStatus);
        holder.remarkText = convertView.findViewById(ViewIds.tvRemark);
        holder.discountText = convertView.findViewById(ViewIds.tvDiscount);
        holder.timeText = convertView.findViewById(ViewIds.tvOrderTime);
        holder.modifierLayout = convertView.findViewById(ViewIds.layoutItem);
        holder.divider = convertView.findViewById(ViewIds.dividerItem);

        convertView.setTag(holder);

        double qty = orderItem.getQty();
        double punitPrice = orderItem.getPrice();

        holder.quantityText.setText(formatNumberDigits(qty, 2));
        holder.statusText.setVisibility(View.GONE);

        double discountItemAmt = orderItem.getDiscountAmt();
        // With a discount, the total is unit price times quantity less the discount through
        // MoneyMath.subtractRounded, e.g. 2 × 4.50 less 1.00 gives 8.00, and the discount line
        // reads as name followed by "( - 1.00 )". Without a discount the plain product is shown.
        if (discountItemAmt != 0) {
            String itemTotal = formatter.format(MoneyMath.subtractRounded(punitPrice * qty, discountItemAmt));
            holder.priceText.setText(itemTotal);
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(
                    orderItem.getDiscountName()
                            + "( - "
                            + formatter.format(orderItem.getDiscountAmt())
                            + " )");
        } else {
            holder.priceText.setText(formatter.format(qty * punitPrice));
        }

        holder.itemNameText.setText(orderItem.getItemName());

        // Built from parts: a gift label first, then a status label and the remark, each of these
        // added with a leading ", ". Without a gift the string begins with ", ", and that is why
        // it passes through StringHelper.stripLeadingSeparator before display.
        String statusString = "";
        if (orderItem.isGift()) {
            // Reward points are multiplied by quantity, e.g. 10 points at qty 2 gives 20, shown in
            // the formatNumberDefault form inside "(-…)".
            statusString =
                    context.getString(ResourceIds.gift) +
                            "(-" + formatNumberDefault(orderItem.getGiftRewardPoint() * orderItem.getQty()) + ")";

        }
        // Status 1 adds the free-item label, optionally followed by its end time, and replaces the
        // price with a dash. Statuses 2 and 6 only add their discount labels.
        if (orderItem.getStatus() == 1) {
            statusString = statusString + ", " + resources.getString(ResourceIds.item_free);
            if (utils.isShowOrderItemTime()) {
                if (!TextUtils.isEmpty(orderItem.getEndTime())) {
                    statusString = statusString + " " + FormatUtils.formatTime(orderItem.getEndTime());
                }
            }
            holder.priceText.setText("-");

        } else if (orderItem.getStatus() == 2) {
            statusString = statusString + ", " + resources.getString(ResourceIds.menu_discount);
        } else if (orderItem.getStatus() == 6) {
            statusString = statusString + ", " + resources.getString(ResourceIds.menu_set_discount);
        }

        if (!TextUtils.isEmpty(orderItem.getRemark())) {
            statusString = statusString + ", " + orderItem.getRemark();
        }
        // When there is no gift, no matching status and no remark, the string stays empty and the
        // remark line is hidden.
        if (!TextUtils.isEmpty(statusString)) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(StringHelper.stripLeadingSeparator(statusString));
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }

        if (orderItem.getStatus() == 4) {
            holder.itemNameText.setPaintFlags(holder.itemNameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quantityText.setPaintFlags(holder.quantityText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.remarkText.setPaintFlags(holder.remarkText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.itemNameText.setPaintFlags(holder.itemNameText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quantityText.setPaintFlags(holder.quantityText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.remarkText.setPaintFlags(holder.remarkText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (utils.isShowOrderItemTime()) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(FormatUtils.formatTime(orderItem.getOrderTime()));
        }

        // Unlike child rows, the group row is highlighted whenever it is the selected position,
        // with or without modifiers.
        if (owner.getSelectedPosition() == groupPosition) {
            holder.modifierLayout.setBackgroundResource(DrawableRes.selectedBackground);
        } else {
            holder.modifierLayout.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        // A group with modifiers hides its own divider because its last child row shows one; a
        // group without modifiers shows its own divider.
        if (!orderModifiers.isEmpty()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class OrderItemHolder {
        TextView itemNameText;
        TextView quantityText;
        TextView priceText;
        TextView statusText;
        TextView remarkText;
        TextView discountText;
        TextView timeText;
        ImageView leftIcon;
        ImageView rightIcon;
        LinearLayout modifierLayout;
        View divider;
    }

    private static class OrderModifierHolder {
        TextView nameText;
        TextView priceText;
        LinearLayout modifierLayout;
        View divider;
    }
}
