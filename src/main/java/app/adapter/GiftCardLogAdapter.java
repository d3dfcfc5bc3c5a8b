/*
 * Lists gift card transactions, filling each row with the time, a transaction type label, amount,
 * balance, operator and an optional note. Every holder that gets bound is remembered in holders,
 * and after each bind all remembered rows are realigned with
 * FlexboxGravityUtil.alignMultiLineTexts. Inflation and binding go through the BaseRecyclerAdapter
 * hooks, which also provide the inherited context, resources and moneyFormat.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.StringResIds;

public class GiftCardLogAdapter extends BaseRecyclerAdapter<GiftCardLogAdapter.GiftCardLogHolder> {

    private final List<GiftCardLog> logs;
    /**
     * Every holder bound so far, kept so refreshFlexLayouts can reach rows bound earlier. contains
     * compares ViewHolders by identity, so each holder is added once, and none is ever removed.
     */
    private final List<GiftCardLogAdapter.GiftCardLogHolder> holders;

    public GiftCardLogAdapter(Context context, List<GiftCardLog> logs) {
        super(context);
        this.logs = logs;
        this.holders = new ArrayList<>();
    }

    @Override
    protected void onBindItem(GiftCardLogHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        GiftCardLog log = logs.get(position);

        holder.timeView.setText(log.getTransactionTime());
        // Types 1 to 5 each get their own label. Any other value sets no text, so the view keeps
        // whatever text it already had.
        if (log.getTransactionType() == 1) {
            holder.typeView.setText(StringResIds.giftCardTransactionType1);
        } else if (log.getTransactionType() == 2) {
            holder.typeView.setText(StringResIds.giftCardTransactionType2);
        } else if (log.getTransactionType() == 3) {
            holder.typeView.setText(StringResIds.giftCardTransactionType3);
        } else if (log.getTransactionType() == 4) {
            holder.typeView.setText(StringResIds.giftCardTransactionType4);
        } else if (log.getTransactionType() == 5) {
            holder.typeView.setText(StringResIds.giftCardTransactionType5);
        }
        holder.amountView.setText(moneyFormat.format(log.getAmount()));
        holder.balanceView.setText(moneyFormat.format(log.getBalance()));
        holder.operatorView.setText(log.getOperator());
        // A null or empty note hides the view. Otherwise the view is made visible again and its
        // text replaced, because a recycled holder may carry the previous row's state.
        if (TextUtils.isEmpty(log.getNote())) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(log.getNote());
        }

        // Realigns every remembered row, not just this one, so each bind makes a pass over all
        // holders.
        refreshFlexLayouts();
    }

    @Override
    protected GiftCardLogHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(LayoutResIds.itemGiftCardLog, parent, false);
        // getDimension returns pixels as a float and the cast drops the fraction, so for example
        // 48.75 becomes 48.
        itemView.setMinimumHeight((int) resources.getDimension(DimenResIds.listItemMinHeight));
        return new GiftCardLogHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public void refreshFlexLayouts() {
        for (GiftCardLogHolder holder: holders) {
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.layout);
            }
        }
    }

    public static class GiftCardLogHolder extends RecyclerView.ViewHolder {

        final FlexboxLayout layout;
        final TextView timeView;
        final TextView typeView;
        final TextView amountView;
        final TextView balanceView;
        final TextView operatorView;
        final TextView noteView;

        GiftCardLogHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(ResourceIds.layoutFlex);
            timeView = itemView.findViewById(ResourceIds.tvTime);
            typeView = itemView.findViewById(ResourceIds.tvType);
            amountView = itemView.findViewById(ResourceIds.tvAmount);
            balanceView = itemView.findViewById(ResourceIds.tvBalance);
            operatorView = itemView.findViewById(ResourceIds.tvOperator);
            noteView = itemView.findViewById(ResourceIds.tvNote);
        }
    }
}
