/*
 * Takes the text entered in a gratuity edit dialog and flags the owning activity as changed. It
 * then parses the text with CurrencyUtil into the company gratuity field picked by list position,
 * and saves the whole company through the activity's presenter.
 */
package com.dormevo.ixvovex;

import edit.ValueDialog;
import app.util.CurrencyUtil;

// Stores the entered value in the clicked gratuity slot and saves the company.
class GratuityEditCallback implements ValueDialog.OnValueSetListener<String> {
    final MgrGratuityActivity activity;
    final int position;

    GratuityEditCallback(MgrGratuityActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onValueSet(String value) {
        activity.setSettingUpdated(true);
        // Positions 0, 1 and 2 map to percentages 1, 2 and 3; any other position alters no field
        // but still sets the flag and saves.
        if (position == 0) {
            activity.getCompany().setGratuityPercentage1(CurrencyUtil.parse(value));
        } else if (position == 1) {
            activity.getCompany().setGratuityPercentage2(CurrencyUtil.parse(value));
        } else if (position == 2) {
            activity.getCompany().setGratuityPercentage3(CurrencyUtil.parse(value));
        }
        activity.presenter.saveGratuity(activity.getCompany());
    }
}
