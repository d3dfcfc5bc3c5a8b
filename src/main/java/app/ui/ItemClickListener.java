/*
 * Click listener for rows of MemberGiftFragment's gift list. It forwards the click, its adapter
 * and its view holder to GiftAdapter.dispatchClick, which reads the holder's current position when
 * the click happens.
 */
package app.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final MemberGiftFragment.GiftAdapter adapter;
    public final MemberGiftFragment.GiftAdapter.GiftViewHolder holder;

    public ItemClickListener(MemberGiftFragment.GiftAdapter adapter, MemberGiftFragment.GiftAdapter.GiftViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MemberGiftFragment.GiftAdapter.dispatchClick(adapter, holder, view);
    }
}
