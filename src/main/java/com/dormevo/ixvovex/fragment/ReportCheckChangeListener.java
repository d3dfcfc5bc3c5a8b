/*
 * Checked-state listener that binds one report name to its adapter. On each change it forwards the
 * name and new state to the adapter's static onCheckChanged, which records them in the fragment's
 * selection map.
 */
package com.dormevo.ixvovex.fragment;

import android.widget.CompoundButton;

public final class ReportCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final ReportFilterFragment.ReportCheckboxAdapter adapter;

    public final String reportName;

    public ReportCheckChangeListener(ReportFilterFragment.ReportCheckboxAdapter adapter, String reportName) {
        this.adapter = adapter;
        this.reportName = reportName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ReportFilterFragment.ReportCheckboxAdapter.onCheckChanged(this.adapter, this.reportName, compoundButton, isChecked);
    }
}
