/*
 * Back-press condition whose result is whatever ReportListActivity.popBackStack returns for the
 * captured activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class ReportListBackHandler implements BackPressRegistrar.BackPressCondition {
    public final ReportListActivity activity;

    public ReportListBackHandler(ReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.popBackStack();
    }
}
