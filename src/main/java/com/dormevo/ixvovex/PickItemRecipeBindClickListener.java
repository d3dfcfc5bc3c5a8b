package com.dormevo.ixvovex;

import android.view.View;

/**
 * Delegates the bind button tap back to the ItemBindHandler together with the item listener.
 */
public final class PickItemRecipeBindClickListener implements View.OnClickListener {
    public final IaOpPickItemRecipeActivity.PickItemBinding.ItemBindHandler handler;
    /**
     * Passed into every click, so the bind handler receives the item listener along with the
     * tapped view.
     */
    public final IaOpPickItemRecipeActivity.PickItemBinding.ItemListener listener;

    public PickItemRecipeBindClickListener(IaOpPickItemRecipeActivity.PickItemBinding.ItemBindHandler handler,
                                             IaOpPickItemRecipeActivity.PickItemBinding.ItemListener listener) {

        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        IaOpPickItemRecipeActivity.PickItemBinding.ItemBindHandler.handleBindClick(handler, listener, v);
    }
}
