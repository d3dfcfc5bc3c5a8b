/*
 * Dialog that hosts a SublimePicker and reports the chosen date and time as text. onCreateView
 * inflates the picker, reads options from the "SUBLIME_OPTIONS" argument when arguments exist, and
 * connects the listener. When a value is set, the start date is formatted as year-month-day with
 * two-digit month and day, and the time as two-digit hour:minute. The optional callback receives
 * both strings and the dialog closes. Cancelling closes the dialog without calling back.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dormevo.ixvovex.LayoutIds;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.util2.DateFormatUtil;

/**
 * A dialog fragment to select a date and time.
 */
public class SublimePickerFragment extends DialogFragment {


    /**
     * The callback used to indicate the user is done filling in the date and time.
     */
    private DateTimeCallback callback;

    /**
     * May stay null. Setting a value then only dismisses the dialog.
     */
    public void setCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    SublimePicker picker;
    SublimeListenerAdapter pickerListener = new SublimeListenerAdapter() {
        @Override
        public void onCancelled() {
            SublimePickerFragment.this.dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimePicker,
                      com.appeaser.sublimepickerlibrary.datepicker.SelectedDate selectedDate,
                      int hourOfDay, int minute,
                      SublimeRecurrencePicker.RecurrenceOption
                              recurrenceOption,
                      String recurrenceRule) {

            // Pads single digits, so hour 9 and minute 5 give "09:05".
            String h = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
            String m = minute < 10 ? "0" + minute : minute + "";
            Calendar cal = selectedDate.getStartDate();
            // Calendar.MONTH is zero-based, so 1 is added. Month index 2 and day 7 give "03" and
            // "07", and the year is not padded.
            String dateTxt = cal.get(Calendar.YEAR) + "-" + DateFormatUtil.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "-" + DateFormatUtil.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH));
            String timeTxt = h + ":" + m;
            if (callback != null) {
                callback.onDateTimeSet(dateTxt, timeTxt);
            }
            dismiss();

        }
    };

    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    DateFormat timeFormat;

    {
        // Time formatting in GMT
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        // Times formatted with this instance are shown in GMT rather than the device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflate the layout
        picker = (SublimePicker) getActivity().getLayoutInflater().inflate(LayoutIds.sublimePicker,
                viewGroup);
        // getArguments is null when none were set, and options is then passed to initializePicker
        // as null.
        Bundle args = getArguments();
        SublimeOptions options = null;

        if (args != null) {
            options = args.getParcelable("SUBLIME_OPTIONS");
        }

        picker.initializePicker(options, pickerListener);

        return picker;
    }

    /**
     * Both strings arrive already zero-padded: date as year-month-day and time as hour:minute.
     */
    public interface DateTimeCallback {
        void onDateTimeSet(String dateText, String timeText);
    }



}
