package com.dormevo.ixvovex;

import android.view.View;

/**
 * Routes clicks to the group view holder captured at construction, so it is bound per holder.
 */
public final class TableItemClickListener implements View.OnClickListener {
    public final MgrTableActivity.GroupAdapter.GroupViewHolder listener;

    public TableItemClickListener(MgrTableActivity.GroupAdapter.GroupViewHolder listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClicked(v);
    }
}
