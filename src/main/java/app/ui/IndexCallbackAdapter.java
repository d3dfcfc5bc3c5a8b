/*
 * Relays an OrderAdapter2 item selection to its OrderListFragment2, which toggles the item at that
 * adapter position.
 */
package app.ui;

import app.adapter.OrderAdapter2;

public final class IndexCallbackAdapter implements OrderAdapter2.OnItemSelectListener {
    public final OrderListFragment2 target;

    public IndexCallbackAdapter(OrderListFragment2 target) {
        this.target = target;
    }

    @Override
    public final void onSelected(int adapterPosition) {
        target.toggleItem(adapterPosition);
    }
}
