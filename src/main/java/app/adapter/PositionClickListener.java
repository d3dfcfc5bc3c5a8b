/*
 * Row click listener for GenericAdapter: it keeps the adapter and holder and forwards each click
 * to GenericAdapter.onHolderClick, which resolves the position at click time.
 */
package app.adapter;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final GenericAdapter<?> adapter;
    public final GenericAdapter.GenericHolder holder;

    public PositionClickListener(GenericAdapter<?> adapter, GenericAdapter.GenericHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        GenericAdapter.onHolderClick(adapter, holder, v);
    }
}
