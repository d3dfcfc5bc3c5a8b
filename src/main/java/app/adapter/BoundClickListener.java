package app.adapter;

import android.view.View;

/**
 * Forwards each click to the static OrderActionHandler.onActionClick with the bound handler and
 * the clicked view.
 */
public final /* synthetic */ class BoundClickListener implements View.OnClickListener {
    public final /* synthetic */ OrderActionAdapter.OrderActionHandler owner;

    public /* synthetic */ BoundClickListener(OrderActionAdapter.OrderActionHandler orderActionHandler) {
        this.owner = orderActionHandler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OrderActionAdapter.OrderActionHandler.onActionClick(this.owner, view);
    }
}
