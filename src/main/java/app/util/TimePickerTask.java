/*
 * A Runnable that moves an existing MaterialTimePicker to the hour and minute of a given Calendar
 * and shows it again. TimePickerUtil posts it with a short delay when the picker's Now button is
 * pressed.
 */
package app.util;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

class TimePickerTask implements Runnable {
    final MaterialTimePicker picker;
    final Calendar now;
    final AppCompatActivity activity;

    TimePickerTask(MaterialTimePicker picker,
                          Calendar now,
                          AppCompatActivity activity) {
        this.picker = picker;
        // The Calendar is captured when the task is created, not when it runs, so the time shown
        // is the moment the Now button was pressed.
        this.now = now;
        this.activity = activity;
    }

    @Override
    public void run() {
        // HOUR_OF_DAY gives 0–23, which the picker takes even when it displays a 12-hour clock.
        picker.setHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(now.get(Calendar.MINUTE));
        picker.show(activity.getSupportFragmentManager(), picker.toString());
    }
}
