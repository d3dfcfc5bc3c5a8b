package com.dormevo.ixvovex;

import adapter.CurrencyAdapter;

public final class SettingCurrencyListener implements CurrencyAdapter.OnItemActionListener {
    public final SettingCurrencyActivity activity;

    public SettingCurrencyListener(SettingCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int position) {
        // The edit action on a currency row, passed to the activity by adapter index.
        activity.editCurrency(position);
    }
}
