/*
 * Item-click callback for the currency adapter; the clicked position goes unchanged to the
 * activity's selectCurrency, with no bounds check here.
 */
package com.dormevo.ixvovex;

import adapter.CurrencyAdapter;

public final class SettingCurrencyIndexListener implements CurrencyAdapter.OnItemClickListener {
    public final SettingCurrencyActivity activity;

    public SettingCurrencyIndexListener(SettingCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.selectCurrency(position);
    }
}
