/*
 * Holds the currency chosen for deletion; on confirm it fetches the presenter through
 * getPresenter() at that moment and calls deleteCurrency with the stored currency.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Currency;

/**
 * Delegates the delete confirmation back to the currency screen's presenter.
 */
public final class SettingCurrencyDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final SettingCurrencyActivity deleter;
    public final Currency currency;

    public SettingCurrencyDeleteListener(SettingCurrencyActivity deleter, Currency currency) {
        this.deleter = deleter;
        this.currency = currency;
    }

    @Override
    public void onConfirm() {
        deleter.getPresenter().deleteCurrency(currency);
    }
}
