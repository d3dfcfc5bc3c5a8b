/*
 * Turns a click on a cash close-out row into a call to CashCloseOutFragment2.openCloseOutDetail.
 * It passes along the raw list captured at construction, unchanged, with the clicked position.
 */
package app.ui;

import app.adapter.CashCloseOutAdapter;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment2;

import java.util.List;

public final class ItemPositionCallback implements CashCloseOutAdapter.OnCashCloseOutClickListener {
    public final CashCloseOutFragment2 fragment;
    public final List list;

    public ItemPositionCallback(CashCloseOutFragment2 fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onItemClick(int position) {
        fragment.openCloseOutDetail(list, position);
    }
}
