package com.dormevo.ixvovex;

import android.view.View;

/**
 * Routes clicks to the table view holder captured at construction, so it is bound per holder.
 */
public final class TableItemClickListener implements View.OnClickListener {
    public final MgrTableActivity.TableAdapter.ViewHolder listener;

    public TableItemClickListener(MgrTableActivity.TableAdapter.ViewHolder listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        MgrTableActivity.TableAdapter.ViewHolder.onViewClick(this.listener, v);
    }
}
