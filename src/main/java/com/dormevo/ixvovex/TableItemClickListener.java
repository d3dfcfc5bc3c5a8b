package com.dormevo.ixvovex;

import android.view.View;

/**
 * Routes clicks to the group view holder captured at construction, so it is bound per holder.
 */
public final class TableItemClickListener implements View.OnClickListener {
    public final MgrTableActivity.GroupAdapter.GroupViewHolder holder;

    public TableItemClickListener(MgrTableActivity.GroupAdapter.GroupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        this.holder.onItemClicked(v);
    }
}
