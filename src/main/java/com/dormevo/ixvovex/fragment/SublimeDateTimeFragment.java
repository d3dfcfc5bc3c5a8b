/*
 * Shows SublimePicker in a dialog and turns the chosen date and time into two strings for a single
 * OnDateTimeSetListener. onCreateView inflates the picker, reads optional SublimeOptions from the
 * "SUBLIME_OPTIONS" argument and passes them with pickerListener to initializePicker. On confirm,
 * the listener builds a zero-padded time and a year-month-day date, calls the callback if one is
 * set, then dismisses. Cancelling only dismisses.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import app.layout.PickerLayouts;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import app.util.PaddingUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A dialog fragment which displays the SublimePicker when queried.
 */
public class SublimeDateTimeFragment extends DialogFragment {

    private OnDateTimeSetListener callback;

    SublimePicker picker;
    DateFormat dateFormat;
    DateFormat timeFormat;

    public SublimeDateTimeFragment() {
        // Medium date and short time formats use the default locale, and the time format is fixed
        // to GMT+0 rather than the device zone.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    public interface OnDateTimeSetListener {
        public void onDateTimeSet(String date,String time);
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setCallback(OnDateTimeSetListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        picker = (SublimePicker) getActivity().getLayoutInflater().inflate(
                PickerLayouts.sublimePicker, container);

        // The options stay null when there are no arguments or no parcelable under the key.
        SublimeOptions options = null;
        Bundle args = getArguments();
        if (args != null) {
            options = (SublimeOptions) args.getParcelable(
                    "SUBLIME_OPTIONS");
        }

        picker.initializePicker(options, pickerListener);
        return picker;
    }

    SublimeListenerAdapter pickerListener = new SublimeListenerAdapter() {
        @Override
        public void onCancelled() {
            dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimEpicker,
                           com.appeaser.sublimepickerlibrary.datepicker.SelectedDate selectedDate,
                           int hourOfDay, int minute,
                           SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                           String recurrenceRule) {

            String time = "";
            String date = "";
            // Hour 9 and minute 5 give "09:05"; hour 14 and minute 30 give "14:30".
            if(hourOfDay < 10){
                time += "0"+hourOfDay;
            }else{
                time += hourOfDay+"";
            }
            if(minute < 10){
                time += ":0"+minute;
            }else{
                time += ":"+minute;
            }

            Calendar cal = selectedDate.getStartDate();
            // Calendar.MONTH counts from zero, so March (2) becomes 3 before padding; the date
            // comes from the selection's start date.
            date = cal.get(Calendar.YEAR)+"-"+ PaddingUtils.padZero(cal.get(Calendar.MONTH)+1)+"-"+
                    PaddingUtils.padZero(cal.get(Calendar.DATE));

            // With no callback set, confirming only closes the dialog.
            if(callback != null){
                callback.onDateTimeSet(date, time);
            }

            dismiss();
        }
    };
}
