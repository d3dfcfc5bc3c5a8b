/*
 * Lists member gift redemptions, filling each row with the reformatted operation time, customer
 * name and phone, total points, gift name with quantity, and operator. As in the other log
 * adapters, each bound holder is remembered and all remembered rows are realigned after every
 * bind. setLogs swaps the backing list without notifying, so redrawing is left to the caller.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import datetime.DateFormatUtils;
import app.util.NumberUtils;

public class MemberGiftLogAdapter extends BaseRecyclerAdapter<MemberGiftLogAdapter.MemberGiftLogHolder> {

    /**
     * Holders bound so far. Each is added once, compared by identity, and none is ever removed.
     */
    private final List<MemberGiftLogHolder> holders;
    private List<MemberGiftLog> logs;

    public MemberGiftLogAdapter(Context context, List<MemberGiftLog> logs) {
        super(context);
        this.holders = new ArrayList<>();
        this.logs = logs;
    }

    @Override
    protected void onBindItem(MemberGiftLogHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        MemberGiftLog log = logs.get(position);
        // The time is reformatted with the dateFormatter and timeFormatPattern inherited from
        // BaseRecyclerAdapter.
        String timeText = DateFormatUtils.reformatDateTime(log.getOperationTime(), dateFormatter, timeFormatPattern);
        holder.timeView.setText(timeText);
        holder.customerNameView.setText(log.getCustomerName());
        holder.customerPhoneView.setText(log.getCustomerPhone());
        // The points shown are the per-gift points times the quantity, so for example 12.5 points
        // for 3 gifts gives 37.5. The total is formatted with 2 as the digit count.
        double rewardPoint = log.getRewardPoint() * log.getGiftQty();
        holder.pointsView.setText(NumberUtils.formatNumberDigits(rewardPoint, 2));
        String giftQty = NumberUtils.formatNumberDefault(log.getGiftQty());
        // Each row reads as the gift name, then " x", then the quantity in the default number
        // format.
        holder.giftView.setText(log.getGiftName() + " x" + giftQty);
        holder.operatorView.setText(log.getOperator());

        // Runs the flex alignment over every remembered row, not only the one just bound.
        refreshFlexLayouts();
    }

    @Override
    protected MemberGiftLogHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(LayoutResIds.itemMemberGiftLog, parent, false);
        // Applies the shared minimum row height. The float pixel size is truncated by the cast.
        itemView.setMinimumHeight((int) resources.getDimension(DimenResIds.listItemMinHeight));
        return new MemberGiftLogHolder(itemView);
    }

    public void refreshFlexLayouts() {
        for (MemberGiftLogHolder holder: holders) {
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.layout);
            }
        }
    }

    /**
     * Only the reference changes. getItemCount and onBindItem read the new list from now on, but
     * nothing is redrawn until the adapter is notified.
     */
    public void setLogs(List<MemberGiftLog> logs) {
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public static class MemberGiftLogHolder extends RecyclerView.ViewHolder {

        final FlexboxLayout layout;
        final TextView timeView;
        final TextView customerNameView;
        final TextView customerPhoneView;
        final TextView pointsView;
        final TextView giftView;
        final TextView operatorView;

        MemberGiftLogHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(ResourceIds.layoutFlex);
            timeView = itemView.findViewById(ResourceIds.tvTime);
            customerNameView = itemView.findViewById(ResourceIds.tvCustomerName);
            customerPhoneView = itemView.findViewById(ResourceIds.tvCustomerPhone);
            pointsView = itemView.findViewById(ResourceIds.tvGiftPoint);
            giftView = itemView.findViewById(ResourceIds.tvGiftName);
            operatorView = itemView.findViewById(ResourceIds.tvOperator);
        }
    }
}
