/*
 * Binds a list of gift cards into RecyclerView rows that show the card number, creation time,
 * formatted balance, operator and an optional note. Every holder that has ever been bound is kept
 * in boundHolders. After each bind, refreshFlexLayouts realigns the multi-line text in the flex
 * layout of every kept holder. setCards swaps the backing list but sends no change notification,
 * so the caller has to send it.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftCardAdapter extends BaseRecyclerAdapter<GiftCardAdapter.GiftCardViewHolder> {
    /**
     * Holders bound so far, each recorded at most once; nothing in this class removes entries, so
     * the list only grows.
     */
    private final List<GiftCardViewHolder> boundHolders;
    private List<GiftCard> cards;

    public static class GiftCardViewHolder extends RecyclerView.ViewHolder {
        final TextView balanceView;
        final TextView cardNumberView;
        final FlexboxLayout flexLayout;
        final TextView createTimeView;
        final TextView noteView;
        final TextView operatorView;

        GiftCardViewHolder(View view) {
            super(view);
            this.flexLayout = (FlexboxLayout) view.findViewById(ResourceIds.flexboxLayout);
            this.cardNumberView = (TextView) view.findViewById(ResourceIds.cardNumber);
            this.createTimeView = (TextView) view.findViewById(ResourceIds.createTime);
            this.balanceView = (TextView) view.findViewById(ResourceIds.balance);
            this.operatorView = (TextView) view.findViewById(ResourceIds.operator);
            this.noteView = (TextView) view.findViewById(ResourceIds.note);
        }
    }

    public GiftCardAdapter(List<GiftCard> list, Context context) {
        super(context);
        this.cards = list;
        this.boundHolders = new ArrayList();
    }

    public List<GiftCard> getCards() {
        return this.cards;
    }

    @Override // app.adapter.BaseRecyclerAdapter
    protected void onBindItem(GiftCardViewHolder giftCardViewHolder, int position) {
        // A recycled holder is bound many times, so the contains check keeps it from being
        // recorded twice.
        if (!this.boundHolders.contains(giftCardViewHolder)) {
            this.boundHolders.add(giftCardViewHolder);
        }
        GiftCard giftCard = this.cards.get(position);
        giftCardViewHolder.cardNumberView.setText(giftCard.getCardNumber());
        giftCardViewHolder.createTimeView.setText(giftCard.getCreateTime());
        giftCardViewHolder.balanceView.setText(this.moneyFormat.format(giftCard.getBalance()));
        giftCardViewHolder.operatorView.setText(giftCard.getOperator());
        // A null or empty note hides the view with GONE so it takes no space; a note sets VISIBLE
        // explicitly because a recycled holder may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(giftCard.getNote())) {
            giftCardViewHolder.noteView.setVisibility(View.GONE);
        } else {
            giftCardViewHolder.noteView.setText(giftCard.getNote());
            giftCardViewHolder.noteView.setVisibility(View.VISIBLE);
        }
        // Realigns every recorded holder, not just this one, so each bind costs a pass over all
        // holders.
        refreshFlexLayouts();
    }

    @Override // app.adapter.BaseRecyclerAdapter
    protected GiftCardViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutResIds.giftCardListItem, viewGroup, false);
        // The dimension is read as float pixels and truncated to int for the minimum height.
        inflate.setMinimumHeight((int) this.resources.getDimension(DimenResIds.listItemMinHeight));
        return new GiftCardViewHolder(inflate);
    }

    /**
     * Walks every recorded holder, skipping null entries, and aligns the multi-line texts inside
     * its flex layout.
     */
    public void refreshFlexLayouts() {
        for (GiftCardViewHolder giftCardViewHolder : this.boundHolders) {
            if (giftCardViewHolder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(giftCardViewHolder.flexLayout);
            }
        }
    }

    /**
     * Replaces the list by reference only; getItemCount reads the new list's size at once.
     */
    public void setCards(List<GiftCard> list) {
        this.cards = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.cards.size();
    }
}
