package app.adapter;

import android.view.View;

import com.dormevo.ixvovex.fragment.ReportFragment;

/**
 * A tap on a report row toggles the row's check box.
 */
public final /* synthetic */ class BoundClickListener implements View.OnClickListener {
    public final /* synthetic */ ReportFragment.ReportItemAdapter.ReportItemHolder owner;

    public /* synthetic */ BoundClickListener(ReportFragment.ReportItemAdapter.ReportItemHolder holder) {
        this.owner = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.checkBox.toggle();
    }
}
