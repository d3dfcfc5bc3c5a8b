/*
 * Base for fragments that filter by a from/to date-time pair. onCreate reads the date and time
 * formats from AppSettings and builds the currency formatter from the inherited company settings.
 * It then sets the range either from saved state or from the business-hours range.
 * onSaveInstanceState writes the pair back under the same two keys, so the range survives
 * recreation.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.View;

import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;

import app.ui.helpers.NumberFormatter;

public abstract class DateRangeFragment extends BaseFragment implements View.OnClickListener {


    String fromDateTime;
    String toDateTime;
    NumberFormatter currencyFormat;
    AppSettings helper;
    String dateFormat;
    String timeFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        helper = new AppSettings(getContext());
        dateFormat = helper.getDateFormat();
        timeFormat = helper.getTimeFormat();

        // initialize currency format
        currencyFormat = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        // Saved state takes priority over the default range, so a recreated screen keeps the
        // user's choice instead of falling back to business hours.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            fromDateTime = savedInstanceState.getString("fromDateTime");
            toDateTime = savedInstanceState.getString("toDateTime");
        } else {
            // Index 0 becomes the start and index 1 the end of the range.
            String[] dateRange = DateTimeHelper.getBusinessHoursRange();
            fromDateTime = dateRange[0];
            toDateTime = dateRange[1];
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate, or the restored range comes back null.
        outState.putString("fromDateTime", fromDateTime);
        outState.putString("toDateTime", toDateTime);
    }
}
