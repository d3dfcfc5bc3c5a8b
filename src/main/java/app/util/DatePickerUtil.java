/*
 * Builds and shows a Material date picker, preselected from a date string or from today, and hands
 * the confirmed date back through DateSelectListener as a string from DateFormatter. The earliest
 * selectable month comes from CalendarProvider. Only showSimpleDatePicker is public: it sets no
 * title, adds no forward-only validator and opens in calendar mode.
 */
package app.util;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.datepicker.DateValidatorPointForward;

import java.util.Calendar;

import datetime.CalendarProvider;
import app.util2.DateFormatter;

public class DatePickerUtil {
    private static void showDatePicker(final AppCompatActivity activity,
                                       String title,
                                       String selectedDate,
                                       boolean isMax0,
                                       boolean isInputMode,
                                       final DateSelectListener listener) {
        // Supplies the lower bound for the calendar through getStartMillis.
        CalendarProvider calendarProvider = new CalendarProvider(activity);
        MaterialDatePicker.Builder<Long> builder;
        Calendar calendar;

        // Null or empty selectedDate preselects today; otherwise the text must be in the form
        // DateFormatter.parseDate accepts.
        if (TextUtils.isEmpty(selectedDate)) {
            calendar = DateFormatter.getToday();
        } else {
            calendar = DateFormatter.parseDate(selectedDate);
        }

        builder = MaterialDatePicker.Builder.datePicker();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitleText(title);
        }
        // The preselection is the Calendar's instant in epoch milliseconds.
        builder.setSelection(calendar.getTimeInMillis());
        if (isInputMode) {
            // Input mode 1 is MaterialDatePicker.INPUT_MODE_TEXT, which opens the text-entry form
            // instead of the calendar grid.
            builder.setInputMode(1);
        }

        CalendarConstraints.Builder calBuilder = new CalendarConstraints.Builder();
        // Months before this start point are not shown in the picker.
        calBuilder.setStart(calendarProvider.getStartMillis());

        if (isMax0) {
            // DateValidatorPointForward.now() disables every day before the current moment, so
            // only today and later can be picked.
            calBuilder.setValidator(DateValidatorPointForward.now());
        }

        builder.setCalendarConstraints(calBuilder.build());

        final MaterialDatePicker<Long> datePicker = builder.build();

        datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                // The selection is the chosen day as UTC milliseconds. DateFormatter turns it into
                // the string the listener receives.
                String sdf = DateFormatter.formatDate(selection);

                listener.onDateSelected(sdf);
            }
        });


        // The picker's own toString serves as the fragment tag.
        datePicker.show(activity.getSupportFragmentManager(), datePicker.toString());
    }

    public static void showSimpleDatePicker(final AppCompatActivity activity,
                                            String selectedDate,
                                            final DateSelectListener listener) {
        showDatePicker(activity, null, selectedDate, false, false, listener);
    }

    /**
     * Receives the confirmed date only; dismissing or cancelling the picker calls nothing.
     */
    public interface DateSelectListener {
        void onDateSelected(String date);
    }

}
