/*
 * Lets a customer choose quantities of member gifts to redeem with reward points and returns the
 * per-gift counts through the inherited listener. The constructor indexes the gifts by item id,
 * binds the views and calls updateTotals. updateTotals creates the adapter, whose constructor
 * seeds giftCounts from the current order items. It then computes the points already spent by
 * gifts in the existing orders and those requested by the current items. The plus and minus
 * buttons in each row change giftCounts and remainingPoints, which the adapter and the dialog
 * share, and refresh the balance text. OK delivers the counts only when the balance is not
 * negative, unless the dialog is read-only.
 */
package app.dialog2;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;

import java.util.List;

public class RewardRedeemDialog extends ActionDialog<Integer[]> {

    private final List<MemberGift> gifts;
    private final Customer customer;
    private final List<OrderItem> orderItems;
    private final List<Order> orders;
    private final LayoutInflater inflater;
    /**
     * Maps item id to gift so order items can find their reward cost. When two gifts share an item
     * id, the later one wins.
     */
    private final LongSparseArray<MemberGift> giftMap;
    private final boolean readOnly;
    /**
     * Points left after existing and requested gifts. The plus and minus buttons move it by one
     * gift's reward points per click.
     */
    private double remainingPoints;

    private RecyclerView giftList;
    private TextView balanceView;
    private TextView pointsView;

    /**
     * Holds one count per gift, in the same index order as gifts. It is created by the GiftAdapter
     * constructor.
     */
    private Integer[] giftCounts;

    public RewardRedeemDialog(Context context, List<MemberGift> gifts, Customer customer, List<OrderItem> orderItems, List<Order> orders, boolean readOnly) {
        super(context, LayoutResIds.rewardRedeemDialog);
        setTitle(StringIds.rewardRedeemTitle);
        this.gifts = gifts;
        this.customer = customer;
        this.orderItems = orderItems;
        this.orders = orders;
        this.readOnly = readOnly;
        inflater = LayoutInflater.from(context);
        giftMap = new LongSparseArray<>();

        for (MemberGift gift : gifts) {
            giftMap.put(gift.getItemId(), gift);
        }
        // Views must be bound first, because updateTotals sets the adapter on giftList and writes
        // to both text views.
        bindViews();
        updateTotals();
    }

    private void bindViews() {
        giftList = findViewById(ResourceIds.giftRecyclerView);
        RecyclerLayouts.setupHorizontalList(giftList, context);
        balanceView = findViewById(ResourceIds.balanceText);
        pointsView = findViewById(ResourceIds.pointsText);
    }

    private void updateTotals() {
        // Building the adapter fills giftCounts, so the array exists before any click can reach
        // onClick.
        GiftAdapter adapter = new GiftAdapter();
        giftList.setAdapter(adapter);
        double usedPoints = 0;
        if (!orders.isEmpty()) {
            for (Order order : orders) {
                for (OrderItem orderItem : order.getOrderItems()) {
                    // Only gift items whose status is not 1 and whose item id matches a known gift
                    // count. Each adds the gift's reward points times the quantity, so a 50-point
                    // gift with quantity 2 adds 100.
                    if (orderItem.isGift() && orderItem.getStatus() != 1) {
                        if (giftMap.get(orderItem.getItemId()) != null) {
                            usedPoints += giftMap.get(orderItem.getItemId()).getRewardPoint() * orderItem.getQty();
                        }
                    }
                }
            }
        }
        double requestedPoints = 0;
        for (OrderItem orderItem : orderItems) {
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                if (giftMap.get(orderItem.getItemId()) != null) {
                    requestedPoints += giftMap.get(orderItem.getItemId()).getRewardPoint() * orderItem.getQty();
                }
            }
        }
        // For example, 500 customer points with 100 used and 150 requested gives a balance of 250,
        // while the points view shows 400.
        remainingPoints = customer.getRewardPoint() - usedPoints - requestedPoints;
        pointsView.setText(FormatUtils.formatNumberDigits(customer.getRewardPoint() - usedPoints, 2));
        balanceView.setText(FormatUtils.formatNumberDigits(remainingPoints, 2));
        // Read-only mode hides the action buttons, though the plus and minus controls stay active.
        if (readOnly) {
            findViewById(ResourceIds.actionLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton && listener != null) {
            // When the balance is not negative (or in read-only mode), the counts are sent only if
            // at least one is positive, and the dialog closes either way. A negative balance shows
            // a toast instead and keeps the dialog open.
            if (readOnly || !(remainingPoints < 0)) {
                for (Integer qty : giftCounts) {
                    if (qty > 0) {
                        listener.onResult(giftCounts);
                        break;
                    }
                }
                dismiss();
            } else {
                Toast.makeText(context, context.getString(StringIds.insufficientPointsMessage), Toast.LENGTH_LONG).show();
            }
        }
        super.onClick(v);
    }

    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        /**
         * Each gift's count is the sum of the quantities of matching gift items whose status is
         * not 1. Each quantity is truncated to an int before adding, so quantities 2.0 and 1.0
         * give 3.
         */
        GiftAdapter() {
            giftCounts = new Integer[gifts.size()];
            for (int i = 0; i < giftCounts.length; i++) {
                MemberGift gift = gifts.get(i);
                int count = 0;
                for (OrderItem orderItem : orderItems) {
                    if (orderItem.getItemId() == gift.getItemId()) {
                        if (orderItem.isGift() && orderItem.getStatus() != 1) {
                            count += (int) orderItem.getQty();
                        }
                    }
                }
                giftCounts[i] = count;
            }
        }


        @Override
        public void onBindViewHolder(final GiftViewHolder holder, int position) {
            final MemberGift gift = gifts.get(position);
            holder.nameView.setText(gift.getName());
            holder.countView.setText("" + giftCounts[position]);
            if (giftCounts[position] == 0) {
                holder.pointsView.setText(FormatUtils.formatNumberDigits(gift.getRewardPoint(), 2));
            } else {
                holder.pointsView.setText(FormatUtils.formatNumberDigits(gift.getRewardPoint(), 2));
            }
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because a recycled holder may now
                    // show another row. NO_POSITION (-1) means it is unbound, and the click is
                    // ignored.
                    int pos = holder.getBindingAdapterPosition();
                    // The count never drops below zero. Each decrement gives the gift's points
                    // back to the balance.
                    if (pos != -1 && giftCounts[pos] > 0) {
                        giftCounts[pos]--;
                        holder.pointsView.setText(FormatUtils.formatNumberDigits(gift.getRewardPoint(), 2));
                        holder.countView.setText("" + giftCounts[pos]);
                        remainingPoints += gift.getRewardPoint();
                        balanceView.setText(FormatUtils.formatNumberDigits(remainingPoints, 2));
                    }
                }
            });

            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getBindingAdapterPosition();
                    if (pos != -1) {
                        // There is no upper limit here, so the balance can go negative, and OK
                        // then refuses to close.
                        giftCounts[pos]++;
                        holder.pointsView.setText(FormatUtils.formatNumberDigits(gift.getRewardPoint(), 2));
                        holder.countView.setText("" + giftCounts[pos]);
                        remainingPoints -= gift.getRewardPoint();
                        balanceView.setText(FormatUtils.formatNumberDigits(remainingPoints, 2));
                    }
                }
            });
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutResIds.rewardGiftItem, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets text and
         * listeners.
         */
        public static class GiftViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;
            final TextView pointsView;
            final TextView countView;
            final ImageButton minusButton;
            final ImageButton plusButton;


            public GiftViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.giftName);
                pointsView = itemView.findViewById(ResourceIds.giftPoints);
                countView = itemView.findViewById(ResourceIds.giftCount);
                minusButton = itemView.findViewById(ResourceIds.giftMinus);
                plusButton = itemView.findViewById(ResourceIds.giftPlus);
            }
        }
    }
}
