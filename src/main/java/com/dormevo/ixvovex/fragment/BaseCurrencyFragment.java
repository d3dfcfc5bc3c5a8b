/*
 * Base for fragments that show money amounts: it keeps the attaching Activity and, in onCreate,
 * builds a formatter from the company's currency settings and a preferences helper.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ui.helpers.NumberFormatter;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class BaseCurrencyFragment extends BaseFragment2 {

    Activity activity;

    /**
     * Formats amounts with the company's currency settings.
     */
    NumberFormatter currencyFormat;

    AppPreferences priceHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // Stays null until onAttach runs.
        activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads company, so it must be non-null here; subclasses see a null formatter before
        // onCreate.
        currencyFormat = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        priceHelper = new AppPreferences(context);
    }



}
