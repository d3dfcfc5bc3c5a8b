/*
 * Base for fragments that need the attached activity, a currency formatter built from the
 * inherited company settings, and an AppSettings instance; subclasses can use these
 * package-visible fields once onCreate has run.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dormevo.ixvovex.util.AppSettings;

import app.ui.helpers.NumberFormatter;

public abstract class BaseActivityFragment extends BaseFragment {

    NumberFormatter currencyFormat;
    Activity activity;
    AppSettings helper;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Stored here because onAttach runs before onCreate, so subclasses can rely on it from
        // then on.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize currency format
        currencyFormat = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        // Built in onCreate because the context must be available by this point.
        helper = new AppSettings(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
