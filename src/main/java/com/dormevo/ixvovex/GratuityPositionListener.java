/*
 * Item-click listener that calls showPercentageDialog on the gratuity activity for the clicked
 * position.
 */
package com.dormevo.ixvovex;

public final class GratuityPositionListener implements MgrGratuityActivity.PercentageAdapter.PercentageItemClickListener {
    public final MgrGratuityActivity activity;

    public GratuityPositionListener(MgrGratuityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        activity.showPercentageDialog(position);
    }
}
