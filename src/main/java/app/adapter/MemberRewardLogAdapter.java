/*
 * Lists member reward point changes. Each row shows the reformatted operation time, operation
 * text, customer name and phone, points changed, points remaining, operator and an optional note.
 * Bound holders are remembered so that after each bind every remembered row is realigned by
 * FlexboxGravityUtil.alignMultiLineTexts. setLogs replaces the backing list without notifying.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import datetime.DateFormatUtils;
import app.util.NumberUtils;

public class MemberRewardLogAdapter extends BaseRecyclerAdapter<MemberRewardLogAdapter.MemberRewardLogHolder> {

    /**
     * Every holder bound so far. contains compares ViewHolders by identity, so each is added once,
     * and none is ever removed.
     */
    private final List<MemberRewardLogHolder> holders;
    private List<MemberRewardLog> logs;

    public MemberRewardLogAdapter(Context context, List<MemberRewardLog> logs) {
        super(context);
        this.holders = new ArrayList<>();
        this.logs = logs;
    }

    @Override
    protected void onBindItem(MemberRewardLogHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        MemberRewardLog log = logs.get(position);
        // Uses the dateFormatter and timeFormatPattern inherited from BaseRecyclerAdapter.
        String timeText = DateFormatUtils.reformatDateTime(log.getOperationTime(), dateFormatter, timeFormatPattern);
        holder.timeView.setText(timeText);
        holder.operationView.setText(log.getOperation());
        holder.customerNameView.setText(log.getCustomerName());
        holder.customerPhoneView.setText(log.getCustomerPhone());
        // Both point values are formatted with 2 as the digit count.
        holder.rewardPointView.setText(NumberUtils.formatNumberDigits(log.getRewardPoint(), 2));
        holder.remainingPointView.setText(NumberUtils.formatNumberDigits(log.getRemainingRewardPoint(), 2));
        holder.operatorView.setText(log.getOperator());
        // Null or empty notes hide the view. Otherwise the view is shown again and its text
        // replaced, since a recycled holder may carry an earlier row's visibility and text.
        if (TextUtils.isEmpty(log.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(log.getNotes());
        }

        // Realigns all remembered rows after binding this one.
        refreshFlexLayouts();
    }

    @Override
    protected MemberRewardLogHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(LayoutResIds.itemMemberRewardLog, parent, false);
        // Shared minimum row height, cast from float pixels to int.
        itemView.setMinimumHeight((int) resources.getDimension(DimenResIds.listItemMinHeight));
        return new MemberRewardLogHolder(itemView);
    }

    public void refreshFlexLayouts() {
        for (MemberRewardLogHolder holder: holders) {
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.layout);
            }
        }
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves to redraw.
     */
    public void setLogs(List<MemberRewardLog> logs) {
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public static class MemberRewardLogHolder extends RecyclerView.ViewHolder {

        final FlexboxLayout layout;
        final TextView timeView;
        final TextView operationView;
        final TextView customerNameView;
        final TextView customerPhoneView;
        final TextView rewardPointView;
        final TextView remainingPointView;
        final TextView operatorView;
        final TextView notesView;

        MemberRewardLogHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(ResourceIds.layoutFlex);
            timeView = itemView.findViewById(ResourceIds.tvTime);
            // The operation text and remaining points go into the views whose ids tvType and
            // tvBalance also serve the gift card log rows.
            operationView = itemView.findViewById(ResourceIds.tvType);
            customerNameView = itemView.findViewById(ResourceIds.tvCustomerName);
            customerPhoneView = itemView.findViewById(ResourceIds.tvCustomerPhone);
            rewardPointView = itemView.findViewById(ResourceIds.tvRewardPoint);
            remainingPointView = itemView.findViewById(ResourceIds.tvBalance);
            operatorView = itemView.findViewById(ResourceIds.tvOperator);
            notesView = itemView.findViewById(ResourceIds.tvNote);
        }
    }
}
