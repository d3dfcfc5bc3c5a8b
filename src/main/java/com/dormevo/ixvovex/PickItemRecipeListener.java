/*
 * Item-click callback for the recipe item adapter; each chosen position goes straight to the
 * activity's toggleItem, so tapping the same row again calls it again.
 */
package com.dormevo.ixvovex;

/**
 * Forwards a picked position to the activity.
 */
public final class PickItemRecipeListener implements IaOpPickItemRecipeActivity.ItemAdapter.OnItemClickListener {
    public final IaOpPickItemRecipeActivity activity;

    public PickItemRecipeListener(IaOpPickItemRecipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.toggleItem(position);
    }
}
