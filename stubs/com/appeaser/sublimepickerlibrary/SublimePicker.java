/*
 * This stub builds the platform DatePicker and TimePicker, shows at most one of them, ignores
 * canPickDateRange and always reports DOES_NOT_REPEAT with a null rule. The library draws its own
 * views, supports date ranges and recurrence, and lets the user switch between its date and time
 * views.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no public repository serves. It shows the platform's date and time pickers that the options activate, with cancel and
 * OK buttons; OK reports the picked day and time to the listener.
 */
public class SublimePicker extends FrameLayout {

    public SublimePicker(Context context) {
        super(context);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePicker(SublimeOptions options, final SublimeListenerAdapter listener) {
        final SublimeOptions opts = options != null ? options : new SublimeOptions();
        removeAllViews();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        Calendar start = opts.getDate();
        final DatePicker datePicker = new DatePicker(getContext());
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(getContext());
        // In this stub the clock is always 24-hour, whatever the options hold.
        timePicker.setIs24HourView(true);
        timePicker.setHour(opts.getHourOfDay() >= 0 ? opts.getHourOfDay() : start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(opts.getMinute() >= 0 ? opts.getMinute() : start.get(Calendar.MINUTE));
        if (opts.isDatePickerActive() && opts.getPickerToShow() != SublimeOptions.Picker.TIME_PICKER) {
            content.addView(datePicker);
        }
        if (opts.isTimePickerActive() && (opts.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER
                || !opts.isDatePickerActive())) {
            content.addView(timePicker);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelled();
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onDateTimeRecurrenceSet(SublimePicker.this, new SelectedDate(picked),
                        timePicker.getHour(), timePicker.getMinute(),
                        SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);
        addView(content);
    }
}
