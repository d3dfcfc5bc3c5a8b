/*
 * Click listener that pairs an item view holder with the item listener; a tap calls the holder's
 * onItemClick with that listener and the tapped view, so the holder decides what the listener
 * receives.
 */
package com.dormevo.ixvovex;

import android.view.View;

/**
 * Delegates the bind button tap back to the ItemBindHandler together with the item listener.
 */
public final class PickItemRecipeBindClickListener implements View.OnClickListener {
    public final IaOpPickItemRecipeActivity.ItemAdapter.ItemViewHolder handler;
    public final IaOpPickItemRecipeActivity.ItemAdapter.OnItemClickListener listener;

    public PickItemRecipeBindClickListener(IaOpPickItemRecipeActivity.ItemAdapter.ItemViewHolder handler,
                                             IaOpPickItemRecipeActivity.ItemAdapter.OnItemClickListener listener) {

        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        handler.onItemClick(listener, v);
    }
}
