/*
 * Forwards an OrderAdapter2 row toggle, by position, to OrderSelectFragment.toggleOrder.
 */
package app.ui;

import app.adapter.OrderAdapter2;

public final class OrderToggleCallback implements OrderAdapter2.ToggleListener {

    public final OrderSelectFragment fragment;

    public OrderToggleCallback(OrderSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onToggle(int i) {
        this.fragment.toggleOrder(i);
    }
}
