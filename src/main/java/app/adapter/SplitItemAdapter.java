/*
 * Renders the order items of one order card on the split screen, nested inside a SplitOrderAdapter
 * row. A row is drawn as selected only when the parent's selected order equals this adapter's
 * orderIndex and the parent's selected index list holds the row position; selected rows show an
 * edit button. The edit button opens an HourInputDialog seeded with the order's person count, and
 * its Integer result goes to the host activity's splitItem, so the activity must implement
 * SplitScreen or the cast fails. Name, price, quantity and modifier views are rebuilt on every
 * bind.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.ColorIds;
import app.dialog2.ActionDialog;
import app.dialog2.HourInputDialog;
import app.order.util.MoneyMath;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class SplitItemAdapter extends BaseRecyclerAdapter<SplitItemAdapter.SplitItemHolder> {

    /**
     * The split screen hosting the cards: it shares an item among the orders of a number of
     * persons.
     */
    public interface SplitScreen {
        /**
         * personCount is the number chosen in the HourInputDialog; order and item are the card's
         * order and the row's item.
         */
        void splitItem(int personCount, Order order, OrderItem item);
    }

    private final Activity activity;

    // data model served to Adapter
    private final Order order;
    private final List<OrderItem> items;
    /**
     * This order's position in the parent's list, compared with the parent's selectedPosition to
     * decide whether its selection applies to this card.
     */
    private final int orderIndex;
    /**
     * Selection state lives only in the parent and is read on every bind, so this adapter keeps
     * none of its own.
     */
    private final SplitOrderAdapter parentAdapter;

    public SplitItemAdapter(Activity activity, Order order, List<OrderItem> items, int position, SplitOrderAdapter parentAdapter) {
        super(activity);
        this.activity = activity;
        this.order = order;
        this.items = items;
        this.orderIndex = position;
        this.parentAdapter = parentAdapter;
    }

    @Override
    protected void onBindItem(SplitItemHolder holder, final int position) {
        // check if current item is selected
        if (parentAdapter.getSelectedPosition() == orderIndex && parentAdapter.getSelectedIndexList().contains(position)) {
            // Both checks are needed because selected indices are only positions; without the
            // order check, the same position in another card would also be highlighted.
            holder.rowLayout.setBackgroundResource(DrawableIds.bg_item_selected);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders may still carry the selected look, so the normal background and
            // hidden button are set explicitly.
            holder.rowLayout.setBackgroundResource(ColorIds.item_normal);
            holder.editButton.setVisibility(View.GONE);
        }

        final OrderItem item = items.get(position);

        // item price
        String subTotal;
        if (item.getDiscountAmt() != 0) {
            // With a discount the line total is price times quantity minus the discount, e.g.
            // price 5, qty 3, discount 2 gives 15 - 2 = 13, rounded through MoneyMath.
            double totalPrice = MoneyMath.subtractRounded(item.getPrice() * item.getQty(), item.getDiscountAmt());
            subTotal = moneyFormat.format(totalPrice);
        } else {
            holder.priceText.setText(moneyFormat.format(item.getQty() * item.getPrice()));
            subTotal = moneyFormat.format(item.getQty() * item.getPrice());
        }

        String itemName = item.getItemName();
        // Quantity is shown with 2 as the digit count; fired items replace it below.
        String qty = FormatUtils.formatNumberDigits(item.getQty(), 2);

        // fired item
        if (item.getStatus() == 1) {
            // Status 1 marks a fired item, shown with the fired label after its name, an empty
            // price and "-" as quantity.
            itemName = itemName + "(" + activity.getString(StringIds.fired) + ")";
            subTotal = "";
            qty = "-";
        }
        holder.nameText.setText(itemName);
        holder.priceText.setText(subTotal);
        holder.qtyText.setText(qty);

        // add modifier
        // remove all the previous ones, otherwise it would add infinitely until out of memory.
        holder.modifiersLayout.removeAllViews();

        // With no modifiers the layout stays empty after the removeAllViews call above.
        if (!item.getOrderModifiers().isEmpty()) {
            // inflate and return modifier related views
            // modifiers to add to parent view
            for (OrderModifier modifier : item.getOrderModifiers()) {
                // inflate modifier view
                View view = LayoutInflater.from(context).inflate(LayoutResIds.item_split_modifier, holder.modifiersLayout, false);
                // modifier name
                TextView tvGroupName = view.findViewById(ResourceIds.tv_name);
                // modifier quantity
                TextView tvGroupQty = view.findViewById(ResourceIds.tv_qty);
                // modifier price
                TextView tvModifierPrice = view.findViewById(ResourceIds.tv_price);

                tvGroupName.setText(modifier.getModifierName());
                // INVISIBLE hides the modifier quantity while keeping its space, so the price
                // column stays aligned.
                tvGroupQty.setVisibility(View.INVISIBLE);
                // modifier price set, only allow it to display for normal order item
                String modifierPrice = "";
                if (item.getStatus() == 1) {
                    modifierPrice = "";
                } else {
                    // Type 1 or a zero price is shown as is; any other type is prefixed with "-",
                    // e.g. price 1.5 and qty 2 show "-" plus the formatted 3.0.
                    if (modifier.getType() == 1 || modifier.getPrice() == 0) {
                        // no minus sign for type 1 or zero price
                        modifierPrice = moneyFormat.format(modifier.getPrice() * modifier.getQty());
                    } else {
                        modifierPrice = "-" + moneyFormat.format(modifier.getPrice() * modifier.getQty());
                    }
                }

                // Fired items get an empty modifier price, as set above.
                tvModifierPrice.setText(modifierPrice);
                // add current modifier view to modifier layout
                holder.modifiersLayout.addView(view);
            }
        }

        // A new listener is set on each bind and captures this row's item, so a recycled holder
        // never acts on an earlier item.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the order's person count, and its result is the number of
                // persons the item is shared among.
                HourInputDialog dialog = new HourInputDialog(activity, order.getPersonNum());
                dialog.setListener(new ActionDialog.ResultListener<Integer>() {
                    @Override
                    public void onResult(Integer data) {
                        ((SplitScreen) activity).splitItem(data, order, item);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected SplitItemHolder onCreateItemViewHolder(ViewGroup parent) {
        // Rows inflate with attachToRoot false; RecyclerView attaches them itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutResIds.item_split_order_item, parent, false);
        return new SplitItemHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // static Holder
    protected static class SplitItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText, priceText, qtyText;
        final LinearLayout modifiersLayout;
        final LinearLayout rowLayout;
        final ImageView editButton;

        SplitItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourceIds.tv_name);
            priceText = itemView.findViewById(ResourceIds.tv_price);
            qtyText = itemView.findViewById(ResourceIds.tv_qty);
            modifiersLayout = itemView.findViewById(ResourceIds.layout_modifiers);
            rowLayout = itemView.findViewById(ResourceIds.layout_row);
            editButton = itemView.findViewById(ResourceIds.iv_edit);
        }
    }
}
