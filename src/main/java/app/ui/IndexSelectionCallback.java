/*
 * Adapter position listener that passes each selected position, unchanged, to the cash in/out
 * fragment's onCashInOutClicked.
 */
package app.ui;

import app.adapter.CashInOutAdapter;
import com.dormevo.ixvovex.fragment.CashInOutFragment;

public final class IndexSelectionCallback implements CashInOutAdapter.OnPositionSelectedListener {
    public final CashInOutFragment fragment;

    public IndexSelectionCallback(CashInOutFragment cashInOutFragment) {
        this.fragment = cashInOutFragment;
    }

    @Override
    public final void onPositionSelected(int i) {
        this.fragment.onCashInOutClicked(i);
    }
}
