/*
 * Holds a FieldAdapter and the row position fixed at bind time, and on a tap hands both, with the
 * tapped view, to FieldAdapter.dispatchItemClick.
 */
package app.adapter;

import android.view.View;

/**
 * Outer → Inner: click forwarded to FieldAdapter’s item-click bridge.
 */
public final class ItemClickListener2 implements View.OnClickListener {
    public final FieldAdapter adapter;
    public final int position;

    public ItemClickListener2(FieldAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        FieldAdapter.dispatchItemClick(adapter, position, v);
    }
}
