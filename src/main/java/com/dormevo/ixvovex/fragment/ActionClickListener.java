/*
 * Forwards each click to the adapter's static toggleCheckbox, passing the checkbox holder fixed
 * when this listener was built.
 */
package com.dormevo.ixvovex.fragment;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final ReportFilterFragment.ReportCheckboxAdapter.ReportCheckboxHolder target;

    public ActionClickListener(ReportFilterFragment.ReportCheckboxAdapter.ReportCheckboxHolder holder) {
        target = holder;
    }

    @Override
    public final void onClick(View view) {
        ReportFilterFragment.ReportCheckboxAdapter.toggleCheckbox(target, view);
    }
}
