/*
 * Shows each order being split as a card with its own nested SplitItemAdapter, and holds the
 * selection those cards share: selectedPosition names one order and selectedIndices the item rows
 * picked in it. Tapping rows toggles them; while any are picked, the title view of every other
 * card is shown as a target, and tapping a target moves the picked items into that card's order,
 * one unit of each. tableViews collects title views as cards bind and is emptied, with a full
 * redraw, whenever the selection is reset. Each card also shows its subtotal and total quantity.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.OrderCalculator;

import java.util.ArrayList;
import java.util.List;

public class SplitOrderAdapter extends BaseRecyclerAdapter<SplitOrderAdapter.OrderHolder> {

    // the main view
    private final Activity activity;

    // data model served to Adapter
    private final List<Order> orders;

    /**
     * Positions in the selected order's item list, in the order they were tapped; they mean
     * something only together with selectedPosition.
     */
    private final List<Integer> selectedIndices;
    // view to show table info
    private final List<TextView> tableViews;
    /**
     * Starts at 0 and returns to 0 in clearSelection; with no selected indices it marks nothing as
     * selected.
     */
    private int selectedPosition;

    public SplitOrderAdapter(Activity activity, List<Order> orders) {
        super(activity);
        this.activity = activity;
        this.orders = orders;
        tableViews = new ArrayList<>();
        selectedIndices = new ArrayList<>();
    }

    @Override
    protected void onBindItem(final OrderHolder holder, final int position) {

        // create, instantiate and return a custom Adapter
        Order order = orders.get(position);
        List<OrderItem> orderItems = order.getOrderItems();
        // A new nested adapter is built on every bind, so it keeps nothing across rebinds and
        // reads the selection from this adapter.
        final SplitItemAdapter adapter = new SplitItemAdapter(activity, order, orderItems, position, this);

        // config itemList
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The nested list's size is fixed for its own layout, and the outer card only re-measures
        // when this card is rebound.
        holder.itemsRecycler.setHasFixedSize(true);
        holder.itemsRecycler.setLayoutManager(mLayoutManager);

        // set adapter to adapter controls the view
        holder.itemsRecycler.setAdapter(adapter);

        // The nested adapter reports the tapped row as childPosition, and the enclosing position
        // says which card it came from.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {
                if (selectedPosition != position && !selectedIndices.isEmpty()) {
                    // Indices belong to the previously selected order, so drop them and redraw.
                    selectedIndices.clear();
                    resetTableViews();
                }
                // Set after any clearing above, so the new selection always belongs to this card.
                selectedPosition = position;
                // indexOf takes an Object, so childPosition is boxed and found by value; the found
                // index is then used with remove(int), which removes by index. E.g. [2, 5] with a
                // tap on 5 gives index 1, leaving [2].
                int index = selectedIndices.indexOf(childPosition);

                if (index < 0) {
                    selectedIndices.add(childPosition);
                } else {
                    selectedIndices.remove(index);
                }
                // Removing the last pick clears everything and redraws all cards without targets.
                if (selectedIndices.isEmpty()) {
                    // if there is no selection, then unblock table view
                    clearSelection();
                } else {
                    // Titles are compared by reference: every other card's title is shown as a
                    // target and this card's own is hidden.
                    for (int i = 0; i < tableViews.size(); i++) {
                        TextView tableView = tableViews.get(i);
                        // block the currently selected table view, so try not click it
                        if (tableView != holder.titleText) {
                            tableView.setVisibility(View.VISIBLE);
                        } else {
                            tableView.setVisibility(View.GONE);
                        }
                    }
                    // Only the tapped row is redrawn so that its highlight and edit button follow
                    // the new state.
                    adapter.notifyItemChanged(childPosition);
                }
            }
        });
        holder.invoiceText.setText(order.getInvoiceNum());
        // The list is emptied only by resetTableViews, so it grows with every bind until then.
        tableViews.add(holder.titleText);

        // On bind, a title is shown only while a selection exists and this card is not the
        // selected one.
        if (!selectedIndices.isEmpty() && (selectedPosition != position)) {
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        // Inside onClick, order is the selected source order; in splitItem below, order is this
        // card's order, the target.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clone
                Order order = orders.get(selectedPosition);
                // Indices are read against the list returned by cloneItems, taken before any move,
                // so moves made during the loop don't change which items the indices name.
                List<OrderItem> items = OrderItemUtils.cloneItems(order.getOrderItems());
                for (Integer i : selectedIndices) {
                    // current item
                    OrderItem item = items.get(i);
                    // Each selected item moves into this card's order.
                    splitItem(order, item);
                }

                // clear
                clearSelection();
            }


            /**
             *
             * @param item This is a separate and new item, need some initialization
             */
            private void initSplitItem(OrderItem item, double discountAmt) {
                // split
                item.setQty(1);
                // discount
                if (discountAmt != 0) {
                    // The clone carries one unit, so its discount is worked out from the
                    // single-unit price and the ratio.
                    item.setDiscountAmt(MoneyMath.percentAmount(item.getPrice(), discountAmt));
                }
                // modifier
                for (int i = 0; i < item.getOrderModifiers().size(); i++) {
                    OrderModifier orderModifier = item.getOrderModifiers().get(i);
                    if (orderModifier.getQty() != 0) {
                        // Modifiers with a nonzero quantity go to 1 to match the single unit; zero
                        // quantities stay zero.
                        orderModifier.setQty(1);
                    }
                }
            }
            // The source keeps the remaining units: quantity drops by one, its discount is
            // recomputed from price times the new quantity, and each nonzero modifier quantity
            // drops by one.
            private void reduceItem(OrderItem item, double discountAmt){
                // split
                item.setQty(item.getQty()-1);
                // discount
                if (discountAmt != 0) {
                    item.setDiscountAmt(MoneyMath.percentAmount(item.getPrice() * item.getQty(), discountAmt));
                }
                // modifier
                for (int i = 0; i < item.getOrderModifiers().size(); i++) {
                    OrderModifier orderModifier = item.getOrderModifiers().get(i);
                    if (orderModifier.getQty() != 0) {
                        orderModifier.setQty(orderModifier.getQty()-1);
                    }
                }
            }

            private void splitItem(Order fromOrder, OrderItem item) {
                // An item with quantity 1 or less moves whole and is removed from the source;
                // larger quantities move one cloned unit and reduce the source by one.
                List<OrderItem> newItems = order.getOrderItems();


                // If qty is 1, don't split
                if (item.getQty() <= 1) {
                    // add to new order
                    newItems.add(item);
                    // remove from source
                    OrderItemUtils.removeItem(fromOrder.getOrderItems(), item);
                } else {
                    // get discount ration from original item, after split, will reset
                    double discountRatio = 0;

                    // original item has percentage discount
                    if (item.getDiscountPercentage() != 0) {
                        // A percentage discount is reused as is; a fixed amount is turned into a
                        // ratio of the line total, e.g. amount 3 on price 5 and qty 3 calls
                        // ratioPercent(3, 15).
                        discountRatio = item.getDiscountPercentage();
                    } else if (item.getDiscountAmt() != 0) {
                        // original item has fixed amount discount
                        discountRatio = MoneyMath.ratioPercent(item.getDiscountAmt(), item.getPrice() * item.getQty());
                    }

                    // clone and add to new order first
                    OrderItem cloneItem = item.clone();
                    // The discount ratio is worked out before the clone changes quantity, because
                    // it depends on the original line total.
                    initSplitItem(cloneItem, discountRatio);
                    newItems.add(cloneItem);

                    // find from source, and update
                    OrderItem sourceItem = OrderItemUtils.findItemById(fromOrder.getOrderItems(), item);
                    // The source item is found by id in the source order, so the change lands on
                    // that order's own item rather than on the clone taken for the loop.
                    reduceItem(sourceItem, discountRatio);
                }
                // if has the same item, then merge the item.
                OrderItemUtils.mergeItemsById(newItems);

            }
        });
        // A card whose items sum to zero quantity hides its amount.
        double quantity = OrderItemUtils.sumQuantity(order.getOrderItems());
        if (quantity == 0) {
            holder.amountText.setVisibility(View.GONE);
        } else {
            holder.amountText.setVisibility(View.VISIBLE);
            // Totals are recalculated on every bind so the subtotal includes items moved since the
            // last draw; the text reads subtotal, then "/", then quantity.
            OrderCalculator.calculate(order, order.getOrderItems());
            holder.amountText.setText(moneyFormat.format(order.getSubTotal()) + "/" +
                    FormatUtils.formatNumberDigits(quantity, 2));
        }
    }

    @Override
    protected OrderHolder onCreateItemViewHolder(ViewGroup parent) {
        // Cards inflate with attachToRoot false so RecyclerView attaches them itself.
        View itemView = LayoutInflater.from(activity).inflate(LayoutResIds.item_split_order,parent, false);
        return new OrderHolder(itemView);
    }

    // need to reset the table view when splitting is finished
    public void resetTableViews() {
        // Rebinding after the full redraw adds the live title views back.
        tableViews.clear();
        notifyDataSetChanged();
    }


    public void clearSelection() {
        // Resetting the position and emptying the indices together leaves no card selected.
        selectedPosition = 0;
        selectedIndices.clear();
        resetTableViews();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<Integer> getSelectedIndexList() {
        // Returns the live list itself, which the nested adapters read on each bind.
        return selectedIndices;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // static Holder
    public static class OrderHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final RecyclerView itemsRecycler;
        final TextView invoiceText;
        final TextView amountText;

        OrderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceIds.tv_title);
            itemsRecycler = itemView.findViewById(ResourceIds.rv_order_items);
            invoiceText = itemView.findViewById(ResourceIds.tv_invoice_num);
            amountText = itemView.findViewById(ResourceIds.tv_subtotal);
        }
    }
}
