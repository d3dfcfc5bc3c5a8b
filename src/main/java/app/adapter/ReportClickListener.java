/*
 * Click listener with the same behaviour: it keeps a CashCloseOutAdapter and a fixed row position,
 * and passes each click to CashCloseOutAdapter.handleItemClick.
 */
package app.adapter;

import android.view.View;

public final class ReportClickListener implements View.OnClickListener {
    public final CashCloseOutAdapter adapter;

    public final int position;

    public ReportClickListener(CashCloseOutAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CashCloseOutAdapter.handleItemClick(this.adapter, this.position, view);
    }
}
