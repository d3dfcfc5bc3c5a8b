package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Currency;

/**
 * Delegates the delete confirmation back to the Deleter holder.
 */
public final class SettingCurrencyDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final SettingCurrencyActivity.Deleter deleter;
    /**
     * Fixed when the dialog is built, so confirming deletes the currency it was opened for.
     */
    public final Currency currency;

    public SettingCurrencyDeleteListener(SettingCurrencyActivity.Deleter deleter, Currency currency) {
        this.deleter = deleter;
        this.currency = currency;
    }

    @Override
    public void onConfirm() {
        SettingCurrencyActivity.Deleter.deleteCurrency(deleter, currency);
    }
}
