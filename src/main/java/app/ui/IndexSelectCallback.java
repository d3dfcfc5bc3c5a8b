/*
 * Routes a click in the cash close-out list to the fragment, which shows the detail for the
 * clicked position within the list captured at construction.
 */
package app.ui;

import java.util.List;

import app.adapter.CashCloseOutAdapter;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment2;

public final class IndexSelectCallback implements CashCloseOutAdapter.OnCashCloseOutClickListener {

    public final CashCloseOutFragment2 listFragment;

    /**
     * Raw List reference kept as given; onItemClick passes it unchanged with the index.
     */
    public final List cashCloseOutList;

    public IndexSelectCallback(CashCloseOutFragment2 cashCloseOutFragment, List list) {
        this.listFragment = cashCloseOutFragment;
        this.cashCloseOutList = list;
    }

    @Override // app.adapter.CashCloseOutAdapter.OnCashCloseOutClickListener
    public final void onItemClick(int i) {
        this.listFragment.showCloseOutDetail(this.cashCloseOutList, i);
    }
}
